/*
 * Builds a TenantCacheImpl over two Ehcache caches in a private CacheManager and checks domain and
 * host lookups when tenants claim the same names. B takes over A's domain and host, and A's later
 * move to other names must not hand them back. Tenants C and D both have no names, and removing C
 * leaves the empty name with D.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.testsupport.Fake;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.junit.After;
import org.junit.Test;

/**
 * A domain or host name taken over by another tenant stays with that tenant.
 */
public class TenantCacheImplTest {

	/**
	 * Named manager, shut down after each test so the next test can create one with the same name.
	 */
	private final CacheManager cacheManager = new CacheManager(new Configuration().name("TenantCacheImplTest"));

	@After
	public void tearDown() {
		cacheManager.shutdown();
	}

	@Test
	public void theTenantThatTookADomainAndHostKeepsThem() throws Exception {
		TenantCacheImpl cache = new TenantCacheImpl(cache("tenants"), cache("tenantKeys"), "/tenants/");
		cache.set(tenant("A", "shared", "host"), true);
		cache.set(tenant("B", "shared", "host"), true);
		// A moves to new names; the shared ones must stay with B.
		cache.set(tenant("A", "own", "ownhost"), true);
		assertEquals("B", cache.getTenantIDByDomainName("shared"));
		assertEquals("B", cache.getTenantIDByHostName("host"));

		cache.set(tenant("C", null, null), true);
		cache.set(tenant("D", null, null), true);
		cache.remove("C");
		// Tenants with null domain and host are expected to be found under the empty string.
		assertEquals("D", cache.getTenantIDByDomainName(""));
		assertEquals("D", cache.getTenantIDByHostName(""));
	}

	private Cache cache(String name) {
		// Each cache holds up to 100 elements in memory.
		Cache cache = new Cache(new CacheConfiguration(name, 100));
		cacheManager.addCache(cache);
		return cache;
	}

	private static Tenant tenant(String id, String domain, String host) {
		return Fake.of(Tenant.class).on("getTenantId", a -> id).on("getEntryId", a -> id).on("getName", a -> id)
				.on("getGUID", a -> id).on("getDomainIdentifier", a -> domain).on("getVirtualHostname", a -> host).build();
	}
}
