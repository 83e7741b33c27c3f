/*
 * Adds organization lookups to the generic entry-backed service. It maps organization domains to
 * tenant domains, converts between organization IDs, overlay group ids and record instance ids,
 * and fetches an organization by GUID.
 */
package com.zaldetra.arsys.server.domain.ebo.organization;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public abstract interface OrganizationService extends EBOService<Organization>
{
	public abstract String getTenantDomainByOrganizationDomain(String organizationDomain);

	public abstract Integer getOverlayGroupIdByOrganizationId(CallContext context, String organizationId);

	public abstract String getOrganizationIdByOverlayGroupId(CallContext context, int overlayGroupId);

	public abstract String getOrganizationRecordInstanceIdByOverlayGroupId(CallContext context, int overlayGroupId);

	/**
	 * This is the one method here declared to throw ARException.
	 */
	public abstract Organization getOrganizationByGUID(CallContext context, String guid) throws ARException;
}
