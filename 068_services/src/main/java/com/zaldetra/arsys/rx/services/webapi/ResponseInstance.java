/*
 * Carries what came back from a web API call as plain mutable state: a numeric status with
 * optional JAX-RS status info, a text body or raw bytes, the media type, the headers, and whether
 * the reply is a named file attachment. Nothing ties these fields together. A caller fills in what
 * it has through the setters and reads it back later.
 */
package com.zaldetra.arsys.rx.services.webapi;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

/**
 * The response of a web API request.
 */
public class ResponseInstance {
    /**
     * Zero when the object is built with the no-argument constructor and never set.
     */
    private int statusCode;
    private Response.StatusType statusInfo;
    private String body;
    private MediaType contentType;
    private String fileName;
    /**
     * Null when no headers were set, so readers must allow for that.
     */
    private MultivaluedMap<String, Object> headers;
    private byte[] binaryContent;
    private boolean responseAttachment;

    public ResponseInstance() {
    }

    /**
     * Sets only the status; every other field stays null and the attachment flag stays false.
     */
    public ResponseInstance(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Response.StatusType getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(Response.StatusType statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public MediaType getContentType() {
        return contentType;
    }

    public void setContentType(MediaType contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public MultivaluedMap<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(MultivaluedMap<String, Object> headers) {
        this.headers = headers;
    }

    public byte[] getBinaryContent() {
        return binaryContent;
    }

    public void setBinaryContent(byte[] binaryContent) {
        this.binaryContent = binaryContent;
    }

    public boolean isResponseAttachment() {
        return responseAttachment;
    }

    public void setResponseAttachment(boolean responseAttachment) {
        this.responseAttachment = responseAttachment;
    }
}
