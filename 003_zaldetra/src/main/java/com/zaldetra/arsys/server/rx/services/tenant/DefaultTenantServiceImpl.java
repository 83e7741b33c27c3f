/*
 * Answers default-tenant queries by loading the default tenant from the tenant service under a
 * temporary internal admin call context. Every public getter calls getTenant again, so each call
 * sets the context, fetches the tenant, and resets the context. Nothing is cached between calls.
 */
package com.zaldetra.arsys.server.rx.services.tenant;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.rx.services.tenant.DefaultTenantService;
import com.zaldetra.arsys.rx.services.tenant.repository.TenantRepository;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

public class DefaultTenantServiceImpl implements DefaultTenantService
{
	private TenantRepository tenantRepository;
	private TenantService arTenantService;

	public void setArTenantService(TenantService arTenantService)
	{
		this.arTenantService = arTenantService;
	}

	public void setTenantRepository(TenantRepository tenantRepository)
	{
		this.tenantRepository = tenantRepository;
	}

	/**
	 * The context must be set before getDefaultTenant runs, and the finally block resets it even
	 * when the fetch throws. A null tenant would make each getter throw NullPointerException.
	 */
	private Tenant getTenant()
	{
		try
		{
			CallContext saasContext = AccessControlServiceImpl
					.createInternalAdminUser(InternalUsers.ARSERVER, Constants.AR_OVERLAY_GROUP_BASE_STR);
			ContextUtils.setCallContext(saasContext);

			return arTenantService.getDefaultTenant();
		}
		finally
		{
			ContextUtils.resetCallContext();
		}
	}

	public String getDefaultTenantId()
	{
		return getTenant().getTenantId();
	}

	public String getDigitalWorkplaceGatewayUrl() {
		return getTenant().getDigitalWorkplaceGatewayUrl();
	}

	public String getRssoGatewayUrl() {
		return getTenant().getRssoGatewayUrl();
	}

	public String getVirtualChatGatewayUrl() {
		return getTenant().getVirtualChatGatewayUrl();
	}

	public String getDigitalWorkplaceServiceCatalogGatewayUrl() {
        return getTenant().getDigitalWorkplaceServiceCatalogGatewayUrl();
	}

    public String getArServerGatewayUrl() {
        return getTenant().getArServerGatewayUrl();
    }
}
