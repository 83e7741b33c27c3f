/*
 * Runs a search against an index's _search endpoint, taking the body from one of three sources. A
 * JSON string given to the constructor is sent as is. Otherwise, if neither a payload nor a string
 * is set but a schema id is, a schemaId match query is built; failing that, the payload map is
 * serialized with Jackson. Requests use dfs_query_then_fetch, and execute(false) fails the same
 * way but without logging.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.zaldetra.arsys.server.es.query.EsQuery;
import com.zaldetra.arsys.server.es.query.LeafNode;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class ElasticIndexSearch extends EsRequest {
    private ObjectMapper objectMapper = new ObjectMapper();
    private String indexName = null;
    private Map<String, Object> payload;
    private String jsonQuery;
    private String schemaId;
    /**
     * Passed to EsQuery.create only when the query is generated from schemaId. It has no effect on
     * a JSON string or a payload.
     */
    private int maxSearchResultCount = 10000;

    /**
     * @param client     RestClient
     * @param tenantName is the index name.
     * @param schemaId   is the schema id used when no payload is given.
     * @param payload    is the query in JSON.
     */
    public ElasticIndexSearch(RestClient client, String tenantName, String schemaId, Map<String, Object> payload) {
        super(client);
        // Example: tenant "t1" gives "t1/_search".
        indexName = new StringBuilder(String.valueOf(tenantName)).append(EsRequest.SEARCH_TYPE).toString();
        this.payload = payload;
        this.schemaId = schemaId;
    }

    /**
     * @param client     RestClient
     * @param tenantName is the index name.
     * @param jsonQuery  a JSON string
     */
    public ElasticIndexSearch(RestClient client, String tenantName, String jsonQuery) {
        super(client);
        this.jsonQuery = jsonQuery;
        indexName = new StringBuilder(String.valueOf(tenantName)).append(EsRequest.SEARCH_TYPE).toString();
    }

    @Override
    public Response execute() throws ElasticsearchException {
        // The default entry point logs failures.
        return this.execute(true);
    }

    public Response execute(boolean logError) throws ElasticsearchException {
        Response response = null;
        try {
            if (jsonQuery == null && payload == null && schemaId != null) {
                // The generated query is stored in jsonQuery, so later calls reuse it. Set
                // maxSearchResultCount before the first execute.
                jsonQuery = EsQuery.create(LeafNode.match("schemaId", schemaId), -1L, maxSearchResultCount).build();
            }
            // An empty jsonQuery counts as absent here, so the payload is serialized instead.
            String query = StringUtils.isEmpty(jsonQuery) ? objectMapper.writeValueAsString(payload) : jsonQuery;
            response = doExecute(query, logError);
        } catch (JsonProcessingException e) {
            logger.error("Exception generating query -" + e.getMessage());
            throw new ElasticsearchException("Exception generating query");
        }
        return response;
    }

    private Response doExecute(String query, boolean logError) throws ElasticsearchException {
        Response responce = null;
        HttpEntity httpEntity = null;
        try {
            // dfs_query_then_fetch makes Elasticsearch first gather term statistics from all
            // shards, so scores use global rather than per-shard frequencies.
            Request request = new Request("GET", new StringBuilder(String.valueOf(indexName))
                    .append("?search_type=dfs_query_then_fetch")
                    .toString());
            httpEntity = new NStringEntity(query, ContentType.APPLICATION_JSON);
            request.setEntity(httpEntity);
            responce = client.performRequest(request);
        } catch (IOException ex) {
            // logError only silences the log line. The exception is thrown either way.
            if (logError) {
                logger.error("Exception while searching Index in elasticsearch -" + ex.getMessage());
            }
            throw new ElasticsearchException("Exception while searching Index in elasticsearch ");
        }
        return responce;
    }

    public int getMaxSearchResultCount() {
        return maxSearchResultCount;
    }

    public void setMaxSearchResultCount(int maxSearchResultCount) {
        this.maxSearchResultCount = maxSearchResultCount;
    }
}
