/*
 * Callbacks, one for each tenant lifecycle event, each given the affected Tenant.
 */
package com.zaldetra.arsys.domain.tenant;

public interface TenantLifecycleListener {
	void onTenantActivated(Tenant t);

	void onTenantDeactivated(Tenant t);

	void onTenantDisabled(Tenant t);

	void onTenantEnabled(Tenant t);

	void onTenantDeleted(Tenant t);
}
