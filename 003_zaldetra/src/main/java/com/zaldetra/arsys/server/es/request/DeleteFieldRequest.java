/*
 * Removes one field from the source of a single stored document by sending a scripted update. The
 * index name and document id come from the EsIndices object, and the field name comes from the
 * constructor.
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

public class DeleteFieldRequest extends EsRequest {
    private EsIndices esIndices;
    private String fieldName;

    public DeleteFieldRequest(RestClient client, EsIndices esIndices, String fieldName) {
        super(client);
        this.esIndices = esIndices;
        this.fieldName = fieldName;
    }

    @Override
    public Response execute() throws ElasticsearchException {
        // Example: fieldName "f1" yields the script text ctx._source.remove("f1"), which Jackson
        // serializes as the only "script" field of the body.
        String callRemoveOfEs = new StringBuilder("ctx._source.remove(\"")
                .append(fieldName)
                .append("\"")
                .append(")")
                .toString();
        Map<String, Object> deleteField = new HashMap<>();
        deleteField.put("script", callRemoveOfEs);
        String method = "POST";
        // POST to "<index>/_update/<id>" applies the script to that one document.
        String url = new StringBuilder(String.valueOf(esIndices.getIndex())).
                append(EsRequest.UPDATE_TYPE).
                append(esIndices.getId()).
                toString();
        Request updateRequest = new Request(method, url);
        HttpEntity entityUpdate = null;
        ObjectMapper objectMapper = new ObjectMapper();
        Response response = null;
        String json = null;

        try {
            json = objectMapper.writeValueAsString(deleteField);
            entityUpdate = new NStringEntity(json, ContentType.APPLICATION_JSON);
            updateRequest.setEntity(entityUpdate);
            response = client.performRequest(updateRequest);
        } catch (IOException ex) {
            // A serialization failure and a failed request both land here and are rethrown with
            // the same serialization message.
            logger.error("Exception while serialize object as a String -" + ex.getMessage());
            throw new ElasticsearchException("Exception while serialize object as a String", ex);
        }
        return response;
    }
}
