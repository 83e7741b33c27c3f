/*
 * Declares a single method taking a Tenant and a flag saying whether this server is the
 * coordinator, extending ARService.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.tenant.Tenant;

public interface ServerGroupTenantService extends ARService{
	public void monitorInProgressForCompletion(Tenant tenant, boolean isThisCoordinatorServer);
}
