/*
 * Declares search operations: paging search results, enriching a document read from a stream under
 * a model id with string metadata, redoing or deleting that enrichment by model and field id, and
 * resolving a document id from object key and type.
 */
package com.zaldetra.arsys.rx.services.search;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import java.io.InputStream;
import java.util.Map;

public interface SearchService {

	 public DataPage getSearchDataPage(DataPageQueryParameters queryParameters);

	 public void enrichDocument(String modelId, Map<String, String> metaData, InputStream documentStream);

	 public void reEnrichDocument(String modelId, String executionFilterFieldId, Map<String, String> metaData, InputStream documentStream);

	 public void deleteEnrichedDocument(String modelId, String executionFilterFieldId);

	 public String getDocumentId(String objectKey, String objectType);
}
