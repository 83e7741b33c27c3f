/*
 * Declares getters for the default tenant's id and for five gateway URLs, each returned as a
 * String.
 */
package com.zaldetra.arsys.rx.services.tenant;

/**
 * The service of the default tenant.
 */
public interface DefaultTenantService {

    String getDefaultTenantId();

    String getDigitalWorkplaceGatewayUrl();

    String getRssoGatewayUrl();

    String getVirtualChatGatewayUrl();

    String getDigitalWorkplaceServiceCatalogGatewayUrl();

    String getArServerGatewayUrl();
}
