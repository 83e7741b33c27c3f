package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An attachment of a reply: its content type, its content (an adaptive card, a list card or a
 * file card) and, for files, their name and URL. The content type is that of an adaptive card
 * unless set otherwise.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CardAttachment {

    @JsonProperty("contentType")
    private String contentType = "application/vnd.microsoft.card.adaptive";

    @JsonProperty("content")
    private Object content;

    @JsonProperty("name")
    private String attachmentName;

    @JsonProperty("contentUrl")
    private String contentUrl;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
