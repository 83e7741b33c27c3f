/*
 * Sends a list of entry maps to Elasticsearch as partial updates in a single _bulk request against
 * the index given by esIndices. execute builds a newline-delimited body in which every entry adds
 * an "update" action line followed by {"doc": map}, and then posts it once through the inherited
 * client.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class BulkUpdateEntryRequest extends EsRequest {

	/**
	 * The "update" action merges the fields of the following "doc" object into an existing
	 * document; the placeholders take the document id and then the index name.
	 */
	private static final String UPDATE_INDEX_CONTROL_JSON = "{ \"update\": {\"_id\": \"%s\", \"_index\": \"%s\"} }";
	/**
	 * filter_path keeps only the error objects of failed items, such as updates aimed at documents
	 * that do not exist.
	 */
	private static final String ELASTIC_ENDPOINT_BULK = "_bulk?filter_path=items.*.error";
	
	ObjectMapper objectMapper = new ObjectMapper();
	
	private List<Map<String, Object>> requestObjects = null;
	private EsIndices esIndices = null;
	
	public BulkUpdateEntryRequest(RestClient client, List<Map<String, Object>> requestObjects,
							EsIndices esIndices) {
		super(client);
		this.requestObjects = requestObjects;
		this.esIndices = esIndices;
	}
	
	/**
	 * Per-item failures do not raise an exception here because the bulk response keeps a success
	 * status, so callers must read the returned body. IOException from serialization or the client
	 * is wrapped in ElasticsearchException.
	 */
	@Override
	public Response execute() throws ElasticsearchException {

		String method = "POST";
		String url = ELASTIC_ENDPOINT_BULK;
		Request request = new Request(method, url);
		HttpEntity entityUpdate = null;
		Response response = null;

		try {
			StringBuilder ndJsonBuilder = new StringBuilder();
			for (Map<String, Object> requestObject : requestObjects) {				
				populateNdJsonForEntry(ndJsonBuilder, requestObject);
			}
			entityUpdate = new NStringEntity( ndJsonBuilder.toString(), ContentType.APPLICATION_JSON);
			request.setEntity(entityUpdate);
			response = client.performRequest(request);
		} catch (IOException ex) {
			logger.error(new StringBuilder("Exception while serialize object as a String -").append(ex.getMessage()).toString());
			throw new ElasticsearchException("Exception while bulk update entry in elasticsearch ", ex);
		}		

		return response;
	}

	/**
	 * Serialization happens into a local builder, so a map that fails to serialize is logged and
	 * skipped as a whole rather than leaving an update line without its document line. Each line
	 * ends in "\n" as the bulk format requires.
	 */
	private void populateNdJsonForEntry(StringBuilder ndJsonBuilder, Map<String, Object> requestObject) {
		StringBuilder entryJsonBuilder = new StringBuilder();
		String docId = null;
		try {
			docId = getDocId(requestObject);
			
			entryJsonBuilder.append(String.format(UPDATE_INDEX_CONTROL_JSON, docId, esIndices.getIndex()));
			entryJsonBuilder.append("\n");
			// Wrapping the entry under "doc" makes Elasticsearch merge only the given fields
			// rather than replace the whole document.
			Map<String,Object> updateDocObject = new HashMap<String,Object>();
			updateDocObject.put("doc", requestObject);
			entryJsonBuilder.append(objectMapper.writeValueAsString(updateDocObject));
			entryJsonBuilder.append("\n");			
		} catch (JsonProcessingException e) {
			logger.error(new StringBuilder("Exception in buildJsonForEntry for DocId:").append(docId).toString());
			return;
		}
		ndJsonBuilder.append(entryJsonBuilder);		
	}

	/**
	 * The id must match the one the create request wrote, for example "S1_7" for schemaId "S1" and
	 * entryId "7".
	 */
	private String getDocId(Map<String, Object> requestObject) {
		return requestObject.get("schemaId") + "_" + requestObject.get("entryId");
	}
}
