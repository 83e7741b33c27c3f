/*
 * Deletes a whole index by sending DELETE to a path made of the tenant name alone.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;

import java.io.IOException;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class DeleteIndexWrapper extends EsRequest {

	private String indexName = null;

	public DeleteIndexWrapper(RestClient client, String tenantName) {
		super(client);
		// The tenant name is used as the index name and as the path, with no prefix or encoding.
		indexName = tenantName;
	}

	@Override
	public Response execute() throws ElasticsearchException {
		Response responce = null;
		try {
			Request request = new Request("DELETE", indexName);
			responce = client.performRequest(request);
		} catch (IOException ex) {
			logger.error("Exception while delete Index in elasticsearch -" + ex.getMessage());
			throw new ElasticsearchException("Exception while delete Index in elasticsearch ", ex);
		}
		return responce;

	}
}
