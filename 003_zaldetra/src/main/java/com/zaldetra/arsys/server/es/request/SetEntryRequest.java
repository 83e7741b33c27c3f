/*
 * Performs a partial update of one document. The caller's field map is wrapped under a "doc" key,
 * serialized with Jackson and POSTed to the _update endpoint for the index and id held by
 * EsIndices. Serialization and the network call share one try block, so either failure is logged
 * and rethrown with the same serialization message.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class SetEntryRequest extends EsRequest{
	
	private Map<String, Object> requestObject;
	private EsIndices esIndices;
	
	public SetEntryRequest(RestClient client,Map<String, Object> requestObject, EsIndices esIndices){
		super(client);
		this.requestObject=requestObject;
		this.esIndices=esIndices;
	}

	@Override
	public Response execute() throws ElasticsearchException {
		// Wrapping under "doc" makes Elasticsearch merge these fields into the stored document
		// rather than replace it; for example {"status":"Closed"} is sent as
		// {"doc":{"status":"Closed"}}.
		Map<String, Object> setObjectToDoc = new HashMap<String, Object>();
		setObjectToDoc.put("doc", requestObject);
		String method = "POST";
		// No leading slash is added; index "tickets" and id "42" give "tickets/_update/42".
		String url= esIndices.getIndex()+"/_update/"+esIndices.getId();
		Request updateRequest = new Request(method,url);
		HttpEntity entityUpdate=null;
		ObjectMapper objectMapper = new ObjectMapper();
		String json=null;
		Response response=null;
		try {
			json = objectMapper.writeValueAsString(setObjectToDoc);
			entityUpdate = new NStringEntity(json, ContentType.APPLICATION_JSON);
			updateRequest.setEntity(entityUpdate);
			response = client.performRequest(updateRequest);
		}catch(IOException ex){
			logger.error("Exception while serialize object as a String -"+ex.getMessage());
			throw new ElasticsearchException("Exception while serialize object as a String",ex);
		}
		return response;
	}

}
