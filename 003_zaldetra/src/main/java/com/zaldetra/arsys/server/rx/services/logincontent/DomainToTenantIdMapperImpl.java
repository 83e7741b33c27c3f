/*
 * Resolves tenant ids from a domain name or a host name by delegating each lookup to the injected
 * TenantService, which setTenantService must supply before either lookup runs.
 */
package com.zaldetra.arsys.server.rx.services.logincontent;

import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.logincontent.DomainToTenantIdMapper;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

public class DomainToTenantIdMapperImpl implements DomainToTenantIdMapper, Service
{
	private TenantService arTenantService;
	
	public void setTenantService(TenantService tService)
	{
		this.arTenantService = tService;
	}
	
	public String getTenantIdByDomainName(String sDomainName)
	{
		return arTenantService.getTenantIdByDomainName(sDomainName);
	}
	
	public String getTenantIdByHostName(String hostname)
	{
		return arTenantService.getTenantIdByHostName(hostname);
	}
}
