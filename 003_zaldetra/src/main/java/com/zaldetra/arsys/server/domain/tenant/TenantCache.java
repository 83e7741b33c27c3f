package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.server.domain.ebo.EBOCache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.tenant.impl.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.sf.ehcache.Cache;

/**
 * The cache of the tenants, looked up by id, domain name or host name.
 */
public interface TenantCache extends EBOCache<Tenant> {

    String getTenantIDByDomainName(String domainName);

    String getTenantIDByHostName(String hostName);

    boolean isExist(String tenantId);

    String getDomainNameByTenantID(String tenantId);
}
