package com.zaldetra.arsys.rx.services.record;

/**
 * The service that extends records with custom data sources. The REST platform only looks it up
 * by this name in the service registry; it calls no method of it.
 */
public interface CustomDataSourceExtensionService {
}
