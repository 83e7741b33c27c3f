package com.zaldetra.arsys.rx.services.tenant.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantErrorDetails;

import java.util.Map;

/**
 * Tenant Repository
 */
public interface TenantRepository extends CrudRepository<Tenant, String> {

    /**
     * Updates the tenant.
     *
     * @param tenant {@link Tenant} the tenant to update.
     * @param tenantName the tenant name.
     */
    public void update(final Tenant tenant, String tenantName);

    /**
     * Get error details - TenantErrorDetails
     *
     * @param tenantName the tenant name
     * @return the tenant error details
     */
    public TenantErrorDetails getErrorDetails(String tenantName);
    
    /**
     * Get tenancy info map.
     *
     * @return the map
     */
    public Map<String, Object> getTenancyInfo();

    /**
     * Get tenant record.
     *
     * @param tenantName the tenant name
     * @return the tenant
     */
    public Tenant getById(String tenantName);

}
