/*
 * Abstract base for the Elasticsearch request classes. Each subclass holds a low-level RestClient,
 * implements execute to send one request, and builds its URL from an index name plus the path
 * segments defined here.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.server.es.client.ElasticsearchException;

import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EsRequest {
    /**
     * Public and shared by all subclasses, unless a subclass declares its own.
     */
    public static Logger logger = LoggerFactory.getLogger(EsRequest.class);
    protected RestClient client;

    public EsRequest(RestClient client) {
        this.client = client;
    }

    public RestClient getClient() {
        return client;
    }

    public abstract Response execute() throws ElasticsearchException;

    public static final String DOC_TYPE = "/_doc/";
    public static final String UPDATE_TYPE = "/_update/";
    public static final String SEARCH_TYPE = "/_search";

}
