/*
 * Serializable carrier for an incoming chat channel request: its body, headers, query parameters
 * and URL. Each constructor fills only the parts it takes and leaves the rest null. The getters
 * return the stored maps as given, so callers must null-check whatever their construction path did
 * not supply.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.io.Serializable;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Wrapper class to encapsulate request body, headers, query parameters and request URL associated with a chat event
 * 
 *
 */
public class ChatEventRequest implements Serializable {
    private static final long serialVersionUID = 1623635626537114522L;

    private String requestBody;
    /**
     * As a MultivaluedMap, this keeps every value of a repeated header name.
     */
    private MultivaluedMap<String, String> headers;
    private MultivaluedMap<String, String> queryParams;
    private String requestUrl;

    public ChatEventRequest(String requestBody) {
        this.requestBody = requestBody;
    }

    public ChatEventRequest(String requestBody, MultivaluedMap<String, String> headers) {
        this.requestBody = requestBody;
        this.headers = headers;
    }

    /**
     * Leaves the body null, so getRequestBody returns null for requests built this way.
     */
    public ChatEventRequest(MultivaluedMap<String, String> headers, MultivaluedMap<String, String> queryParams) {
        this.queryParams = queryParams;
        this.headers = headers;
    }

    public ChatEventRequest(String requestBody, MultivaluedMap<String, String> headers, MultivaluedMap<String, String> queryParams) {
        this.requestBody = requestBody;
        this.headers = headers;
        this.queryParams = queryParams;
    }

    /**
     * Delegates to the three-argument constructor, then adds the URL; only this constructor sets
     * requestUrl.
     */
    public ChatEventRequest(String requestBody, MultivaluedMap<String, String> headers, MultivaluedMap<String, String> queryParams, String requestUrl) {
        this(requestBody, headers, queryParams);
        this.requestUrl = requestUrl;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public MultivaluedMap<String, String> getHeaders() {
        return headers;
    }

    public MultivaluedMap<String, String> getQueryParams() {
        return queryParams;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
