/*
 * Attachment layout names, written by Jackson as the label from toString; for example CAROUSEL
 * becomes "carousel".
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonValue;

public enum AttachmentLayoutTypes {

    LIST("list"),
    CAROUSEL("carousel");

    private String layoutType;

    AttachmentLayoutTypes(String layoutType) {
        this.layoutType = layoutType;
    }

    @JsonValue
    public String toString() {
        return this.layoutType;
    }
}
