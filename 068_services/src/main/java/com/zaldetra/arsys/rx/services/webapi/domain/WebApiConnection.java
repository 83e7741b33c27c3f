/*
 * Describes one web API connection as mutable fields: an id and a name, the host given as hostname
 * and uri, and how to authenticate. Authentication is split into a code naming its kind and a
 * free-form JSON tree holding that kind's settings.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A connection to a web API: the host and how to authenticate.
 */
public class WebApiConnection {
    private String id;
    private String name;
    private String hostname;
    private String uri;
    private String authTypeCode;
    /**
     * Kept as a raw JsonNode rather than a typed object, so nothing here checks it against
     * authTypeCode.
     */
    private JsonNode authTypeDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAuthTypeCode() {
        return authTypeCode;
    }

    public void setAuthTypeCode(String authTypeCode) {
        this.authTypeCode = authTypeCode;
    }

    public JsonNode getAuthTypeDetails() {
        return authTypeDetails;
    }

    public void setAuthTypeDetails(JsonNode authTypeDetails) {
        this.authTypeDetails = authTypeDetails;
    }
}
