/*
 * Caches Theme objects on the shared EBO cache base, with the second Ehcache serving as its
 * id-to-name cache, reporting true for hasEntryIdToGUIDMappingNode and taking each theme's name
 * from Theme.getName.
 */
package com.zaldetra.arsys.server.domain.ebo.theme.impl;

import com.zaldetra.arsys.domain.theme.Theme;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class ThemeCacheImpl extends EBOCacheImpl<Theme>{

	public ThemeCacheImpl(Ehcache cache, Ehcache id2nameCache, String cacheName) {
		super(cache, id2nameCache, cacheName);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}
	
	@Override
	protected String getName(Theme t) {
		return t.getName();
	}
}
