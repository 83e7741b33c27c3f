/*
 * Asks Elasticsearch to delete the documents whose schemaId matches a given value, by POSTing a
 * match query to the index's _delete_by_query endpoint.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.zaldetra.arsys.server.es.query.EsQuery;
import com.zaldetra.arsys.server.es.query.LeafNode;

import java.io.IOException;

import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class DeleteBySchemaRequest extends EsRequest {
    /**
     * conflicts=proceed tells Elasticsearch to continue past version conflicts instead of aborting
     * the whole delete.
     */
    private static final String _DELETE_BY_QUERY = "_delete_by_query?conflicts=proceed";
    private String schemaId;
    private String index;
    
    /**
	 * @param client RestClient
	 * @param index is the index name. 
	 * @param schemaId is the schema id we want to query on.
	 */
    public DeleteBySchemaRequest(RestClient client, String index, String schemaId) {
        super(client);
        this.index = index;
        this.schemaId = schemaId;
    }

    @Override
    public Response execute() throws ElasticsearchException {
        // Example: index "t1" gives "t1/_delete_by_query?conflicts=proceed". A null index becomes
        // the text "null".
        String url = new StringBuilder(String.valueOf(index)).append("/").append(_DELETE_BY_QUERY).toString();
    	Response response = null;
        try {
        	Request request = new Request("POST", url);
    		// This builds the same kind of schemaId match query that ElasticIndexSearch builds,
    		// with 1000 as the last argument to EsQuery.create.
    		String query = EsQuery.create(LeafNode.match("schemaId",schemaId),-1L, 1000L).build();
    		NStringEntity deleteQueryEntity = new NStringEntity(query, ContentType.APPLICATION_JSON);
    		request.setEntity(deleteQueryEntity);
            response = client.performRequest(request);
        } catch (IOException ex) {
            // Any IOException becomes ElasticsearchException, including an error status that the
            // client reports.
            logger.error("Exception while serialize object as a String -" + ex.getMessage());
            throw new ElasticsearchException("Exception while delete in elasticsearch ", ex);
        }
        return response;
    }


}
