/*
 * Declares the lookups that callers run over cognitive data set descriptors on top of the generic
 * EBOService operations. These cover fetching a descriptor by name, testing whether search is
 * enabled by name or GUID, mapping record definitions to data set names, and reading a data set's
 * name, search type and confidence threshold by id.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive;

import com.zaldetra.arsys.domain.cognitive.CognitiveDataSetDescriptor;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveSearchDataSetType;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface CognitiveDataSetDescriptorService extends EBOService<CognitiveDataSetDescriptor>
{
	CognitiveDataSetDescriptor getCognitiveDatasetDescriptorByName(CallContext context, String name) throws ARException;

	boolean isCognitiveSearchEnabled(CallContext context, String name) throws ARException;

	boolean isCognitiveSearchEnabledByGuid(CallContext context, String guid) throws ARException;
	
	List<String> getDataSetNamesForRecordDefinitionName(CallContext context, String rdName) throws ARException;
	
	List<String> getDataSetNamesForRecordDefinitionGuid(CallContext context, String rdGuid) throws ARException;
	
	String getDataSetNameById(CallContext context, String datasetId) throws ARException;

	CognitiveSearchDataSetType getSearchDataSetTypeById(CallContext context, String id) throws ARException;

	Double getConfidenceScoreThreshold(CallContext context, String id) throws ARException;

	/**
	 * Unlike the other lookups here, this takes no CallContext and declares no ARException.
	 */
	List<String> getAllSearchDataSetIds();
}
