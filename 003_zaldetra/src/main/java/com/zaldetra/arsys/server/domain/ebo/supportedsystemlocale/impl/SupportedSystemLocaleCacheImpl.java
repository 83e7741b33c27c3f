package com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.SupportedSystemLocale;

import net.sf.ehcache.Ehcache;

/**
 * Cache for SupportedSystemLocale EBO. Extend {@link EBOCacheImpl} and enables
 * the EntryId to GUID mapping node.
 */
public class SupportedSystemLocaleCacheImpl extends EBOCacheImpl<SupportedSystemLocale> {

	/**
	 * Both caches and nodeFqn go to EBOCacheImpl unchanged; this class only switches on the
	 * mapping below.
	 */
	public SupportedSystemLocaleCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn) {
		super(cache, domainKeyCache, nodeFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		// Always true for locales, which the service looks up by entry id as well as by GUID.
		return true;
	}

}
