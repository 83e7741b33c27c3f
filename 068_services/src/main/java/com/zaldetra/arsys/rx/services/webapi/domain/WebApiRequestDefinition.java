/*
 * Describes one request of a web API as mutable fields. These cover its identity (guid, id, name,
 * desc) and what to send (method, path, the parameter, header and part name lists, and the body).
 * They also cover what to expect back (output, responseCode, failOnUnsuccessfulResponse) and its
 * permissions. The four name lists start as empty ArrayLists, so a fresh object never returns null
 * for them unless a setter passes null. Permissions has no such default.
 */
package com.zaldetra.arsys.rx.services.webapi.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A request of a web API definition: its method, path, body and expected response.
 */
public class WebApiRequestDefinition {
    private String guid;
    private String id;
    private String name;
    private String desc;
    private String method;
    private String path;
    /**
     * Starts empty so callers can add names without a null check. The setters replace the list
     * wholesale rather than copying it.
     */
    private List<String> pathParams = new ArrayList<>();
    private List<String> queryParams = new ArrayList<>();
    private List<String> headers = new ArrayList<>();
    private List<String> partNames = new ArrayList<>();
    /**
     * A plain string with no parsing here; null until set.
     */
    private String body;
    private String output;
    /**
     * Zero until set. As a plain int it has no way to mark itself unset other than that zero.
     */
    private int responseCode;
    /**
     * All three flags default to false when the object is built.
     */
    private boolean encodeParams;
    private boolean failOnUnsuccessfulResponse;
    private boolean multiPartRequest;
    /**
     * Null until set, unlike the name lists above, so callers reading it must allow for null.
     */
    private List<WebApiRequestDefinitionPermission> permissions;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** The request's id within its definition; it mirrors the GUID. */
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The names of the path parameters the request's path holds. */
    public List<String> getPathParams() {
        // Returns the live list, so changes made through it alter this definition.
        return pathParams;
    }

    public void setPathParams(List<String> pathParams) {
        this.pathParams = pathParams;
    }

    public List<String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(List<String> queryParams) {
        this.queryParams = queryParams;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    /** The names of the parts a multipart request sends. */
    public List<String> getPartNames() {
        return partNames;
    }

    public void setPartNames(List<String> partNames) {
        this.partNames = partNames;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isEncodeParams() {
        return encodeParams;
    }

    public void setEncodeParams(boolean encodeParams) {
        this.encodeParams = encodeParams;
    }

    public boolean isFailOnUnsuccessfulResponse() {
        return failOnUnsuccessfulResponse;
    }

    public void setFailOnUnsuccessfulResponse(boolean failOnUnsuccessfulResponse) {
        this.failOnUnsuccessfulResponse = failOnUnsuccessfulResponse;
    }

    public boolean isMultiPartRequest() {
        return multiPartRequest;
    }

    public void setMultiPartRequest(boolean multiPartRequest) {
        this.multiPartRequest = multiPartRequest;
    }

    public List<WebApiRequestDefinitionPermission> getPermissions() {
        return permissions;
    }

    /**
     * Replaces the list reference as given; passing null makes getPermissions return null.
     */
    public void setPermissions(List<WebApiRequestDefinitionPermission> permissions) {
        this.permissions = permissions;
    }
}
