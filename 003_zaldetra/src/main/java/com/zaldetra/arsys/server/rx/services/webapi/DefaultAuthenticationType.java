package com.zaldetra.arsys.server.rx.services.webapi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Superclass for all the different type of supported authentication types
 */
public class DefaultAuthenticationType implements AuthenticationType {

    /**
     * The constant HTTP_HEADERS.
     */
    protected static final String HTTP_HEADERS = "httpHeaders";

    /**
     * The constant QUERY_PARAMS.
     */
    protected static final String QUERY_PARAMS = "queryParams";

    /**
     * The constant KEY.
     */
    protected static final String KEY = "key";

    /**
     * The constant VALUE.
     */
    protected static final String VALUE = "value";

    /**
     * The Http headers.
     */
    private ConcurrentMap<String, String> httpHeaders = new ConcurrentHashMap<String, String>();

    /**
     * The Query param values.
     */
    private ConcurrentMap<String, String> queryParamValues = new ConcurrentHashMap<String, String>();

    /**
     * Add new http header to map.
     *
     * @param key   the key
     * @param value the value
     */
    public void addHeader(String key, String value) {
        // ConcurrentHashMap rejects null keys and values with NullPointerException. A repeated key
        // replaces the earlier value.
        httpHeaders.put(key, value);
    }

    /**
     * Gets http headers.
     *
     * @return the http headers
     */
    public Map<String, String> getHttpHeaders() {
        // Returns a copy, so changing it does not affect the stored headers; use addHeader to add
        // one.
        return new HashMap<String, String>(httpHeaders);
    }

    /**
     * Add query param.
     *
     * @param key   the key
     * @param value the value
     */
    public void addQueryParam(String key, String value) {
        // Same null and duplicate rules as addHeader.
        queryParamValues.put(key, value);
    }

    /**
     * Gets query param values.
     *
     * @return the query param values
     */
    public Map<String, String> getQueryParamValues() {
        // Returns a copy; changes to it never reach the stored query params.
        return new HashMap<>(queryParamValues);
    }

}
