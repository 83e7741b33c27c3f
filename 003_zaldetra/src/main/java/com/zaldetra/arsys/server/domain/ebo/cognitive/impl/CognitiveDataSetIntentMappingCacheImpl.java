/*
 * Caches CognitiveDataSetIntentMapping objects by passing the two Ehcache instances and the node
 * name to EBOCacheImpl, and answers true when the base class asks whether an entry-ID-to-GUID
 * mapping node is used.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMapping;

import net.sf.ehcache.Ehcache;

public class CognitiveDataSetIntentMappingCacheImpl extends EBOCacheImpl<CognitiveDataSetIntentMapping> {
	
	public CognitiveDataSetIntentMappingCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn) {
		super(cache, domainKeyCache, nodeFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}
}
