/*
 * Checks that getAllCacheNames returns only the cache keys of the named application. The test
 * reaches the repository's private cacheNameToCacheMap by reflection and puts in two caches whose
 * application ids share a prefix. It expects only the exact application's key back.
 */
package com.zaldetra.arsys.server.rx.services.cache.repository;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.server.cache.ApplicationDataCache;
import com.zaldetra.arsys.testsupport.Fake;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The caches of an application are those named "<application>:<cache>".
 */
public class ArApplicationDataCacheRepositoryTest {

	@Test
	public void anApplicationOwnsOnlyItsQualifiedCaches() throws Exception {
		ArApplicationDataCacheRepository repository = new ArApplicationDataCacheRepository(null);
		Map<String, ApplicationDataCache> caches = caches(repository);
		caches.put("APP_DATA_com.example.app:settings", Fake.of(ApplicationDataCache.class).build());
		// com.example.app2 starts with com.example.app, so a plain prefix match on the id would
		// also take this key; the expected singleton rules that out.
		caches.put("APP_DATA_com.example.app2:settings", Fake.of(ApplicationDataCache.class).build());

		assertEquals(Collections.singleton("APP_DATA_com.example.app:settings"),
				repository.getAllCacheNames("com.example.app"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ApplicationDataCache> caches(ArApplicationDataCacheRepository repository) throws Exception {
		// getDeclaredField throws NoSuchFieldException if the field is renamed, which fails the
		// test before any assertion runs.
		Field field = ArApplicationDataCacheRepository.class.getDeclaredField("cacheNameToCacheMap");
		field.setAccessible(true);
		return (Map<String, ApplicationDataCache>) field.get(repository);
	}
}
