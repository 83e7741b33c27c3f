package com.zaldetra.arsys.services.v1.extension;

/**
 * The service a bundle registers to add message catalogs to the server. The service's
 * "basenames" property names the catalog resources, which are read from the registering bundle;
 * the service object itself only marks the registration.
 */
public interface MessageCatalog {
}
