/*
 * Caches tenants in the parent entry cache and keeps four in-memory lookup maps in step with it:
 * domain to tenant id, tenant id to domain, host name to tenant id, and tenant id to host name.
 * set stores the tenant through the parent, then replaces the tenant's old domain and host entries
 * with its current ones. remove clears those entries before the parent drops the tenant. Lookups
 * by domain, host or tenant id read only these maps, so they see only tenants that passed through
 * set on this instance.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.ehcache.Cache;

public class TenantCacheImpl extends EBOCacheImpl<Tenant> implements TenantCache {

    /**
     * These are ConcurrentHashMaps, which reject null keys and values; that is why a null domain
     * or host name is turned into an empty string below.
     */
    private final Map<String, String> domainToTenantIdMap = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tenantIdToDomainIdMap = new ConcurrentHashMap<String, String>();
    private final Map<String, String> hostNameToTenantIdMap = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tenantIdToHostNameMap = new ConcurrentHashMap<String, String>();


    public TenantCacheImpl(Cache cache, Cache domainKeyCache, String nodeFqn) {
        super(cache, domainKeyCache, nodeFqn);
    }

    @Override
    public boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }
    
    @Override
    public void set(Tenant in, boolean local) throws ARException {
    	super.set(in,local);
    	
    	/* Keep the domain <-> tenant id mappings in sync */
    	String domainName= in.getDomainIdentifier();
    	// A null domain becomes an empty string, so every tenant without a domain maps under the
    	// empty key, and the last such tenant set owns that key.
    	domainName = (domainName == null) ? "" : domainName.trim();
		String tenantId = in.getTenantId();
    	
		// The tenant's previous domain is dropped first so a changed domain leaves no stale entry.
		// The two-argument remove deletes it only while it still points at this tenant, so a
		// domain already taken over by another tenant is not lost.
		String revDomain =  tenantIdToDomainIdMap.remove(tenantId);
		if (revDomain != null) {
			domainToTenantIdMap.remove(revDomain, tenantId);
		}
    	tenantIdToDomainIdMap.put(tenantId, domainName);
        domainToTenantIdMap.put(domainName, tenantId);

    	/* Keep the host name <-> tenant id mappings in sync */
        String hostaName = in.getVirtualHostname();
        hostaName = (hostaName == null) ? "" : hostaName.trim();

        // Same swap for host names; for example, moving tenant T1 from host x to host y removes x
        // to T1 and leaves y to T1 and T1 to y.
        String revhostaName = tenantIdToHostNameMap.remove(tenantId);
        if (revhostaName != null) {
            hostNameToTenantIdMap.remove(revhostaName, tenantId);
        }
        tenantIdToHostNameMap.put(tenantId, hostaName);
        hostNameToTenantIdMap.put(hostaName, tenantId);
    }

    @Override
    public String getTenantIDByDomainName(String domainName) {
        return domainToTenantIdMap.get(domainName);
    }

    @Override
    public String getTenantIDByHostName(String hostName) {
        return hostNameToTenantIdMap.get(hostName);
    }

    @Override
    public void remove(String entryId) throws ARException {
    	
    	String domainName = null;
    	// The tenant is read before the parent removes it, because its domain and tenant id are
    	// needed to find the map entries.
    	Tenant tdelete =this.get(entryId); 
    	if(tdelete != null){
    		domainName = tdelete.getDomainIdentifier();
    	}
    	domainName = (domainName == null) ? "" : domainName.trim();
    	if(tdelete != null){
		     // The removes are conditional again, so a mapping now owned by another tenant
		     // survives; if the tenant is not cached, the maps are left as they are.
		     domainToTenantIdMap.remove(domainName, tdelete.getTenantId());
		     tenantIdToDomainIdMap.remove(tdelete.getTenantId());
		     String revhostaName = tenantIdToHostNameMap.remove(tdelete.getTenantId());
		     if (revhostaName != null) {
		         hostNameToTenantIdMap.remove(revhostaName, tdelete.getTenantId());
		     }
    	}
        super.remove(entryId);
    }

    @Override
    public boolean isExist(String tenantId) {
        // Answers from the id-to-domain map, which set fills for every tenant, even one without a
        // domain.
        return tenantIdToDomainIdMap.containsKey(tenantId);
    }

    @Override
    public String getDomainNameByTenantID(String tenantId) {
        return tenantIdToDomainIdMap.get(tenantId);
    }
    
}
