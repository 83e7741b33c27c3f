package com.zaldetra.arsys.rx.services.tenant;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantErrorDetails;

import java.util.Map;

/**
 * The interface Tenant service.
 */
public interface TenantService {

    /**
     * Get the id of the default tenant.
     *
     * @return the default tenant id
     */
    String getDefaultTenantId();

    /**
     * Get tenancy info map.
     *
     * @return the map
     */
    Map<String, Object> getTenancyInfo();

    /**
     * Get tenant.
     *
     * @param tenantName the tenant name
     * @return the tenant
     */
    Tenant getTenant(String tenantName);

    /**
     * Create tenant.
     *
     * @param tenant the tenant
     */
    void createTenant(Tenant tenant);

    /**
     * Update tenant.
     *
     * @param tenantName the tenant name
     * @param tenant  the tenant
     */
    void updateTenant(String tenantName, Tenant tenant);

    /**
     * Delete tenant.
     *
     * @param tenantName the tenant name
     */
    void deleteTenant(String tenantName);

    /**
     * Gets tenant data page.
     *
     * @param queryParams the query params
     * @return the tenant data page
     */
    public DataPage getTenantDataPage(DataPageQueryParameters queryParams);

    /**
     * Get error details - tenant error details.
     *
     * @param tenantName the tenant name
     * @return the tenant error details
     */
    TenantErrorDetails getTenantErrorDetails(String tenantName);

    /**
     * Get digital workplace gateway url - string.
     *
     * @param tenantName the tenant name
     * @return the string
     */
    String getDigitalWorkplaceGatewayUrl(String tenantName);

    /**
     * Get rsso gateway url - string.
     *
     * @param tenantName the tenant name
     * @return the string
     */
    String getRssoGatewayUrl(String tenantName);

    /**
     * Get virtual chat gateway url - string.
     *
     * @param tenantName the tenant name
     * @return the string
     */
    String getVirtualChatGatewayUrl(String tenantName);

    /**
     * Get digital workplace service catalog gateway url - string.
     *
     * @param tenantName the tenant name
     * @return the string
     */
    String getDigitalWorkplaceServiceCatalogGatewayUrl(String tenantName);

    /**
     * Get ar server gateway url - string.
     *
     * @param tenantName the tenant name
     * @return the string
     */
    String getArServerGatewayUrl(String tenantName);

    /**
     * Get tenant id.
     *
     * @param tenantName the tenant name
     * @return the tenant id
     */
    String getTenantId(String tenantName);

   /**
    * Gets tenant id by host name.
    *
    * @param hostName the host name
    * @return the tenant id by host name
    */
   String getTenantIdByHostName(String hostName);

}
