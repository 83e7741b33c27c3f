package com.zaldetra.arsys.server.rx.services.webapi;

/**
 * This class represents the Authentication type with key, value and where in the key needs to be put in the request.
 */
public class ApiKeyAuthenticationType extends DefaultAuthenticationType {

    /**
     * The constant IN.
     */
    protected static final String IN = "in";

    /**
     * Instantiates a new Api key authentication type.
     *
     * @param key     the key
     * @param value   the value
     * @param keyIn   the key in
     */
    public ApiKeyAuthenticationType(String key, String value, KeyIn keyIn) {
        // Any keyIn other than HEADER, null included, puts the key into the query params.
        if (keyIn == KeyIn.HEADER) {
            addHeader(key, value);
        } else {
            addQueryParam(key, value);
        }
    }

    /**
     * Instantiates a new Api key authentication type.
     *
     * @param key   the key
     * @param value the value
     * @param in    either query params or http headers.
     */
    public ApiKeyAuthenticationType(String key, String value, String in) {
        // A missing location defaults to sending the key as an HTTP header.
        if (in == null) {
            in = KeyIn.HEADER.name();
        }
        // valueOf matches names exactly, so only "HEADER" and "QUERY" are accepted; any other
        // text, such as "header", throws IllegalArgumentException.
        if (ApiKeyAuthenticationType.KeyIn.valueOf(in) == KeyIn.HEADER) {
            addHeader(key, value);
        } else {
            addQueryParam(key, value);
        }
    }

    /**
     * The location where key need to be appended
     */
    public enum KeyIn {
        /**
         * Header key in.
         */
        HEADER,
        /**
         * Query key in.
         */
        QUERY
    }
}
