/*
 * Checks that storing an organization a second time in OrganizationCacheImpl keeps the overlay
 * group of the copy already cached. In the second copy the org-specific definition field is set
 * and no overlay group is given. Each test builds its Ehcache stores on its own CacheManager and
 * shuts that manager down afterwards.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

import org.junit.After;
import org.junit.Test;

public class OrganizationCacheImplTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own manager under this
	 * name.
	 */
	private final CacheManager cacheManager = new CacheManager(new Configuration().name("OrganizationCacheImplTest"));

	@After
	public void tearDown() {
		// Ends the manager and its caches, so the next test's "orgs" and "orgKeys" stores start
		// empty.
		cacheManager.shutdown();
	}

	@Test
	public void anOrgSpecificOrganizationWithoutOverlayGroupKeepsTheCachedOne() throws Exception {
		OrganizationCacheImpl cache = new OrganizationCacheImpl(cache("orgs"), cache("orgKeys"), "/orgs/");
		OrganizationImpl cached = organization();
		// Only the first stored copy carries an overlay group; 42 is the value expected after the
		// second set.
		cached.setOverlayGroupId(42);
		cache.set(cached, true);

		// the same organization read again from its form: org-specific definition 1, overlay group not set
		OrganizationImpl reread = organization();
		cache.set(reread, true);

		// The read is by entry id, and it must give 42 from the first set rather than the second
		// copy's unset group.
		assertEquals(Integer.valueOf(42), cache.get("000000000000001").getOverlayGroupId());
	}

	private static OrganizationImpl organization() {
		OrganizationImpl org = new OrganizationImpl();
		org.setEntryId("000000000000001");
		org.setOrganizationID("ORG-1");
		org.put(ReservedFieldId.ORGANIZATION_SPECIFIC_DEFINITION_FIELD_ID.id(), new ValueImpl("1", DataType.ENUM));
		return org;
	}

	private Cache cache(String name) {
		// Each store keeps at most 1000 entries on the heap.
		Cache cache = new Cache(new CacheConfiguration(name, 1000));
		// An Ehcache Cache must be added to a manager before it can be used.
		cacheManager.addCache(cache);
		return cache;
	}
}
