package com.zaldetra.arsys.rx.services.common;

/**
 * Marker of the services that a bundle registers: every service implementation is published in
 * OSGi under this interface.
 */
public interface Service {
}
