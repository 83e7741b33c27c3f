/*
 * Extends the generic EBOService for cognitive service instance descriptors with cache
 * maintenance, translation between names and ids, listing, counting and a default-instance lookup.
 * An entry is added to the cache from a full descriptor but removed by its entry id.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceInstanceDescriptor;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Collection;
import java.util.List;

public interface CognitiveServiceInstanceDescriptorService extends EBOService<CognitiveServiceInstanceDescriptor> {
   public  void addToCache(CallContext context, CognitiveServiceInstanceDescriptor descriptor) throws ARException;

   public CognitiveServiceInstanceDescriptor getCognitiveServiceInstanceDescriptorByName(CallContext context, String name) throws ARException;
   
   public String getServiceInstanceIdByName(CallContext context, String name) throws ARException;

   public String getServiceInstanceNameById(CallContext context, String id) throws ARException;

	/**
	 * This method, getByGUID, getDefaultCognitiveServiceInstanceDescriptor and
	 * getServiceInstanceCount take no CallContext argument.
	 */
	public List<String> getAllServiceInstanceIds();

	public CognitiveServiceInstanceDescriptor getByGUID(String guid) throws ARException;
	
	public Collection<CognitiveServiceInstanceDescriptor> getAllServiceInstanceDescriptors(CallContext callContext) throws ARException;

	public CognitiveServiceInstanceDescriptor getDefaultCognitiveServiceInstanceDescriptor() throws ARException;

	public int getServiceInstanceCount();

	/**
	 * Takes the same entry id form as removeFromCacheByEntryId; since it returns nothing, a
	 * rejection is reported by throwing rather than through a return value.
	 */
	public void validateBeforeDelete(CallContext context, String entryId) throws ARException;

	public void removeFromCacheByEntryId(CallContext context, String entryId) throws ARException;

}
