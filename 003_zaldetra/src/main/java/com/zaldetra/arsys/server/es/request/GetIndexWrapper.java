/*
 * Sends one GET whose whole path is the stored index name through the shared REST client and
 * returns the raw response.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;

import java.io.IOException;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class GetIndexWrapper extends EsRequest{
	
	private String indexName=null;
	
	public GetIndexWrapper(RestClient client,String indexName){
		super(client);
		this.indexName=indexName;
	}

	@Override
	public Response execute() throws ElasticsearchException {
		Response response = null;
		Request request=new Request("GET",indexName);
		try {
			response = client.performRequest(request);
		}catch(IOException ex){
			// The low-level client reports non-2xx replies as ResponseException, an IOException,
			// so a missing index also ends up here.
			throw new ElasticsearchException("Exception while get Index from elasticsearch ",ex);
		}
		return response;
	}

}
