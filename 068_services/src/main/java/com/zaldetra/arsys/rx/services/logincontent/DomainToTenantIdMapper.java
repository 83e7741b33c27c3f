/*
 * Declares lookups that resolve a tenant id from a domain or host name.
 */
package com.zaldetra.arsys.rx.services.logincontent;

public interface DomainToTenantIdMapper {

	public String getTenantIdByDomainName(String domainName);

	public String getTenantIdByHostName(String hostName);

}
