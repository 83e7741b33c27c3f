package com.zaldetra.arsys.rx.services.common;

/**
 * Marker of the REST resources that a bundle registers: each one is published in OSGi under this
 * interface and served by the platform's REST application.
 */
public interface RestfulResource {
}
