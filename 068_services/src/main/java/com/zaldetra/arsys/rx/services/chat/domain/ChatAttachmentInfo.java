package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * An attachment sent in a chat.
 */
public class ChatAttachmentInfo implements java.io.Serializable {
    private String fileName;
    private int fileSize;
    private String url;
    /** The file's bytes (byte[]) once downloaded, or its text form. */
    private Object content;
    private TargetApplication targetApplication;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public TargetApplication getTargetApplication() {
        return targetApplication;
    }

    public void setTargetApplication(TargetApplication targetApplication) {
        this.targetApplication = targetApplication;
    }

    private static final long serialVersionUID = 1L;

    /**
     * How far the file got on its way to the target application or to the chat client.
     */
    public enum Status {
        UPLOAD_COMPLETED, UPLOAD_FAILED, UPLOAD_TO_CHAT_CLIENT_COMPLETED, UPLOAD_TO_CHAT_CLIENT_FAILED
    }

    private Status status;
    private String uploadResult;
    private boolean authorizationHeaderRequired;
    private final java.util.Map<String, String> customHeaders = new java.util.LinkedHashMap<String, String>();
    private final java.util.Map<String, Object> attachmentParams = new java.util.HashMap<String, Object>();

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The body the receiving side answered the upload with, as JSON.
     */
    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * The upload result read as a JSON object; empty when there is none or it is no JSON object.
     */
    @SuppressWarnings("unchecked")
    public <V> java.util.Map<String, V> getUploadResultMap() {
        if (uploadResult == null || uploadResult.trim().isEmpty()) {
            return new java.util.HashMap<String, V>();
        }
        try {
            return new com.fasterxml.jackson.databind.ObjectMapper().readValue(uploadResult, java.util.Map.class);
        } catch (java.io.IOException | RuntimeException e) {
            return new java.util.HashMap<String, V>();
        }
    }

    /**
     * Whether the file's URL is only read with the bot's credentials in an Authorization header.
     */
    public boolean isAuthorizationHeaderRequired() {
        return authorizationHeaderRequired;
    }

    public void setAuthorizationHeaderRequired(boolean authorizationHeaderRequired) {
        this.authorizationHeaderRequired = authorizationHeaderRequired;
    }

    /**
     * Adds a header sent when the file is fetched from its URL; a header of the same name is
     * replaced.
     */
    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    /**
     * The headers sent when the file is fetched from its URL.
     */
    public java.util.Map<String, String> getCustomHeaders() {
        return customHeaders;
    }

    /**
     * Parameters a channel keeps with the file between its steps (upload URL, consent, ...);
     * the map is live.
     */
    public java.util.Map<String, Object> attachmentParams() {
        return attachmentParams;
    }
}
