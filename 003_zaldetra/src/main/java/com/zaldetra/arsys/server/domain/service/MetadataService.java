package com.zaldetra.arsys.server.domain.service;

/**
 * Common type of the services that manage metadata objects.
 */
public interface MetadataService extends ARService {
}
