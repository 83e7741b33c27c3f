package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What tapping a list card item does: sends its value back to the bot as if the user typed it.
 */
public class ListCardTap {

    @JsonProperty("type")
    private String type = "imBack";

    @JsonProperty("value")
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
