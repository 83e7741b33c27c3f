/*
 * Deletes one document by id from an index and treats a document that is already gone as success.
 * The id is either given directly or formed from a schema id and an entry id.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.ResponseException;
import org.elasticsearch.client.RestClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteEntryRequest extends EsRequest {
    /**
     * A logger of its own that hides the shared one in EsRequest, so messages from here carry this
     * class's name.
     */
    private static Logger logger = LoggerFactory.getLogger(DeleteEntryRequest.class);
    private String index = null;
    private String id = null;
    private String schemaId;
    private String entryId;

    public DeleteEntryRequest(RestClient client, String index, String id) {
        super(client);
        this.index = index;
        this.id = id;
    }

    public DeleteEntryRequest(RestClient client, String index, String schemaId, String entryId) {
        super(client);
        this.index = index;
        this.schemaId = schemaId;
        this.entryId = entryId;
        // Example: schemaId "S1" and entryId "42" give id "S1_42".
        this.id = schemaId + "_" + entryId;
    }

    @Override
    public Response execute() throws ElasticsearchException {
        // The id is URL-encoded before it goes into the path, which then reads
        // "index/_doc/<encoded id>".
        String encodedId = URLEncoder.encode(id, StandardCharsets.UTF_8);
        String url = new StringBuilder(String.valueOf(index)).append(EsRequest.DOC_TYPE).append(encodedId).toString();
        Request deleteRequest = new Request("DELETE", url);
        Response response = null;
        try {
            response = client.performRequest(deleteRequest);
        } catch (IOException ex) {
            // A 404 is logged and swallowed, so execute returns null in that case. Any other
            // failure is rethrown as ElasticsearchException.
            if (ex instanceof ResponseException && ((ResponseException) ex).getResponse().getStatusLine().getStatusCode() == javax.ws.rs.core.Response.Status.NOT_FOUND.getStatusCode()) {
                logger.error("As entry not found, assuming it already got deleted, skipping");
            } else {
                logger.error("Exception while delete entry in elasticsearch  -" + ex.getMessage());
                throw new ElasticsearchException("Exception while delete entry in elasticsearch ", ex);
            }
        }
        return response;
    }
}
