/*
 * Indexes one entry map as a document by posting its JSON to the index and id that esIndices
 * supplies. The map is serialized with Jackson and sent in a single request through the inherited
 * client.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class CreateEntryRequest extends EsRequest {

	private Map<String, Object> requestObject = null;
	private EsIndices esIndices = null;

	public CreateEntryRequest(RestClient client, Map<String, Object> requestObject, EsIndices esIndices) {
		super(client);
		this.requestObject = requestObject;
		this.esIndices = esIndices;
	}

	@Override
	public Response execute() throws ElasticsearchException {		
		String method = "POST";
		
		// The id is URL-encoded so that characters such as "/" or "?" stay inside the path segment
		// and do not change the endpoint.
		String encodedId = URLEncoder.encode(esIndices.getId(), StandardCharsets.UTF_8);
		String url = esIndices.getIndex() + "/_doc/" + encodedId;
		Request request = new Request(method, url);

		HttpEntity entityCreate = null;
		ObjectMapper objectMapper = new ObjectMapper();
		String json = null;
		Response response = null;
		// JsonProcessingException is a subclass of IOException, so serialization failures and
		// client errors, including error status responses, are both wrapped in
		// ElasticsearchException.
		try {
			json = objectMapper.writeValueAsString(requestObject);
			entityCreate = new NStringEntity(json, ContentType.APPLICATION_JSON);
			request.setEntity(entityCreate);
			response = client.performRequest(request);
		} catch (IOException ex) {
			logger.error(new StringBuilder("Exception while serialize object as a String -").append(ex.getMessage()).toString());
			throw new ElasticsearchException("Exception while create entry in elasticsearch ", ex);
		}
		return response;
	}
}
