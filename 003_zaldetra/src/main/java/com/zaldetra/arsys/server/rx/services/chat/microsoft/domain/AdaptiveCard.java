package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * An adaptive card: its body elements and its actions, in the Adaptive Card JSON format. Actions
 * are written only when there are some.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type", "version", "body", "actions"})
public class AdaptiveCard {

    /** The type every adaptive card carries. */
    public static final String TYPE = "AdaptiveCard";

    /** The schema version the cards are written in; the first one, which every client reads. */
    public static final String VERSION = "1.0";

    @JsonProperty("type")
    private final String type = TYPE;

    @JsonProperty("version")
    private String version = VERSION;

    @JsonProperty("body")
    private List<CardElement> body = new ArrayList<>();

    @JsonProperty("actions")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<CardAction> actions = new ArrayList<>();

    @JsonProperty("body")
    public List<CardElement> getBody() {
        return body;
    }

    @JsonProperty("body")
    public void setBody(List<CardElement> body) {
        this.body = body;
    }

    /**
     * @return the live list of actions, in the order they were added
     */
    @JsonProperty("actions")
    public List<CardAction> getActions() {
        return actions;
    }

    public void addAction(CardAction action) {
        if (this.actions == null) {
            this.actions = new ArrayList<>();
        }
        this.actions.add(action);
    }

    public String version() {
        return version;
    }
}
