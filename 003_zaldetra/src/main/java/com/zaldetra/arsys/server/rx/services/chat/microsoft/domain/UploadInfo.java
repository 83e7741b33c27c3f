package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where the user agreed to upload a file the bot offered: the file's unique id, type and name,
 * where it will be readable and where to upload it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadInfo {

    @JsonProperty("uniqueId")
    private String uniqueId;

    @JsonProperty("fileType")
    private String fileType;

    @JsonProperty("contentUrl")
    private String contentUrl;

    @JsonProperty("uploadUrl")
    private String uploadUrl;

    @JsonProperty("name")
    private String name;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
