/*
 * Sends a list of entry maps to Elasticsearch in a single _bulk request, indexing each map into
 * the index given by esIndices. execute builds a newline-delimited body in which every entry adds
 * an "index" action line followed by the map serialized as JSON, and then posts it once through
 * the inherited client.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class BulkCreateEntryRequest extends EsRequest {

	/**
	 * The "index" action creates the document or replaces an existing one with the same _id. The
	 * placeholders take the document id and then the index name.
	 */
	private static final String CREATE_INDEX_CONTROL_JSON = "{ \"index\": {\"_id\": \"%s\", \"_index\": \"%s\"} }";
	/**
	 * filter_path trims the response to the error objects of failed items, so a fully successful
	 * batch returns an almost empty body.
	 */
	private static final String ELASTIC_ENDPOINT_BULK = "_bulk?filter_path=items.*.error";
	
	ObjectMapper objectMapper = new ObjectMapper();
	
	private List<Map<String, Object>> requestObjects = null;
	private EsIndices esIndices = null;
	
	public BulkCreateEntryRequest(RestClient client, List<Map<String, Object>> requestObjects,
							EsIndices esIndices) {
		super(client);
		this.requestObjects = requestObjects;
		this.esIndices = esIndices;
	}
	
	/**
	 * Elasticsearch answers a bulk request with a success status even when some items fail, so
	 * per-item errors appear only in the returned body. IOException from the client, including
	 * error status responses, is wrapped in ElasticsearchException. An empty list sends an empty
	 * body.
	 */
	@Override
	public Response execute() throws ElasticsearchException {

		String method = "POST";
		String url = ELASTIC_ENDPOINT_BULK;
		Request request = new Request(method, url);
		HttpEntity entityCreate = null;
		Response response = null;

		try {
			StringBuilder ndJsonBuilder = new StringBuilder();
			for (Map<String, Object> requestObject : requestObjects) {				
				populateNdJsonForEntry(ndJsonBuilder, requestObject);
			}
			entityCreate = new NStringEntity(ndJsonBuilder.toString(), ContentType.APPLICATION_JSON);
			request.setEntity(entityCreate);
			response = client.performRequest(request);
			
		} catch (IOException ex) {
			logger.error(new StringBuilder("Exception while serialize object as a String -").append(ex.getMessage()).toString());
			throw new ElasticsearchException("Exception while bulk create entry in elasticsearch ", ex);
		}		

		return response;
	}

	/**
	 * The entry is built in its own builder and appended only after both lines have succeeded, so
	 * a map that cannot be serialized is logged and left out without writing a stray action line.
	 * Both lines end in "\n" because the bulk format needs a newline after every line, including
	 * the last.
	 */
	private void populateNdJsonForEntry(StringBuilder ndJsonBuilder, Map<String, Object> requestObject) {
		StringBuilder entryJsonBuilder = new StringBuilder();
		String docId = null;
		try {
			docId = getDocId(requestObject);
			
			entryJsonBuilder.append(String.format(CREATE_INDEX_CONTROL_JSON, docId, esIndices.getIndex()));
			entryJsonBuilder.append("\n");
			entryJsonBuilder.append(objectMapper.writeValueAsString(requestObject));
			entryJsonBuilder.append("\n");			
		} catch (JsonProcessingException e) {
			logger.error(new StringBuilder("Exception in buildJsonForEntry for DocId:").append(docId).toString());
			return;
		}
		ndJsonBuilder.append(entryJsonBuilder);		
	}

	/**
	 * Joins two map values with an underscore, for example schemaId "S1" and entryId "7" give
	 * "S1_7"; a missing key appears as "null".
	 */
	private String getDocId(Map<String, Object> requestObject) {
		return requestObject.get("schemaId") + "_" + requestObject.get("entryId");
	}
}
