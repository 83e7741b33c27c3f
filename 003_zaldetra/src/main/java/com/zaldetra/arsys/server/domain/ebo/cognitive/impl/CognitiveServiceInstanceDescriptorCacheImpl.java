/*
 * Provides the cache keys for cognitive service instance descriptors: the service instance name
 * serves as the name and the service instance id as the GUID, with the entry-id-to-GUID mapping
 * enabled.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceDescriptor;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class CognitiveServiceInstanceDescriptorCacheImpl extends EBOCacheImpl<CognitiveServiceInstanceDescriptor> {

	public CognitiveServiceInstanceDescriptorCacheImpl(Ehcache guidToEboCache, Ehcache idToGuidCache, String nodeFQDNPath) {
		super(guidToEboCache, idToGuidCache, nodeFQDNPath);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode() {
		return true;
	}

	@Override
	protected String getName(CognitiveServiceInstanceDescriptor in) {
		return in.getServiceInstanceName();
	}

	@Override
	protected String getGUID(CognitiveServiceInstanceDescriptor in) {
		return in.getServiceInstanceId();
	}

}
