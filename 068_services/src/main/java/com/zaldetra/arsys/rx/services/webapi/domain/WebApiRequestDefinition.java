package com.zaldetra.arsys.rx.services.webapi.domain;

import java.util.List;

/**
 * A request of a web API definition: its method, path, body and expected response.
 */
public class WebApiRequestDefinition {
    private String guid;
    private String name;
    private String desc;
    private String method;
    private String path;
    private String body;
    private String output;
    private String responseCode;
    private boolean encodeParams;
    private boolean failOnUnsuccessfulResponse;
    private boolean multiPartRequest;
    private List<WebApiRequestDefinitionPermission> permissions;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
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

    public void setPermissions(List<WebApiRequestDefinitionPermission> permissions) {
        this.permissions = permissions;
    }
}
