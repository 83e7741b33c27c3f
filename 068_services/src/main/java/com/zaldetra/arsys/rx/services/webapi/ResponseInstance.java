package com.zaldetra.arsys.rx.services.webapi;

import java.util.Map;

/**
 * The response of a web API request.
 */
public class ResponseInstance {
    private int statusCode;
    private String statusInfo;
    private String body;
    private String contentType;
    private String fileName;
    private Map<String, String> headers;
    private byte[] binaryContent;
    private boolean responseAttachment;

    public ResponseInstance() {
    }

    public ResponseInstance(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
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
