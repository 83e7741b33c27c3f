/*
 * Caches cognitive data set descriptors. Each descriptor is keyed by a name built from its bundle
 * id and descriptor name, and by its descriptor id as the GUID, with an entry-id-to-GUID mapping
 * enabled.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveDataSetDescriptor;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class CognitiveDataSetDescriptorCacheImpl extends EBOCacheImpl<CognitiveDataSetDescriptor> {

	public CognitiveDataSetDescriptorCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn) {
		super(cache, id2nameCache, nodeFqn);
	}

	@Override
	protected boolean hasEntryIdToGUIDMappingNode(){
		return true;
	}

	@Override
  	protected String getName(CognitiveDataSetDescriptor descriptor){
  		// For bundle id b1 and name ds the cache name is b1:ds; a null part is appended as the
  		// text null.
  		return new StringBuilder().append(descriptor.getBundleId()).append(":").append(descriptor.getDataSetDescriptorName()).toString();
  	}
  	
	@Override
  	protected String getGUID(CognitiveDataSetDescriptor descriptor){
  		return descriptor.getDataSetDescriptorId();
  	}
}
