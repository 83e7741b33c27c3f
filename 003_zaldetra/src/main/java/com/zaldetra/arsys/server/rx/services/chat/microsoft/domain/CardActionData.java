package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCardAction;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * The data a card action sends back to the bot when it is used: the label and value of the
 * chosen button, the message the card was sent with (so the buttons can be taken off it), and,
 * for invoke activities, their type, action and upload information. Members the card or channel
 * add of their own, such as a choice set's selection or the Teams message-back data, are kept by
 * name in the additional properties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CardActionData {

    @JsonProperty("label")
    private String label;

    @JsonProperty("value")
    private String value;

    @JsonProperty("message")
    private String message;

    @JsonProperty("type")
    private String type;

    @JsonProperty("action")
    private String action;

    @JsonProperty("uploadInfo")
    private UploadInfo uploadInfo;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public CardActionData() {
    }

    /**
     * The data of a chatbot card button: its label, and the value it returns.
     */
    public CardActionData(ChatbotCardAction cardAction) {
        this.label = cardAction.getLabel();
        this.value = cardAction.getReturnValue();
    }

    /**
     * The data of an action of a card sent with the given message; the value is the selection of
     * the card's choice set.
     */
    public CardActionData(String message) {
        this.message = message;
    }

    /**
     * The data of an option button of a card sent with the given message.
     */
    public CardActionData(String message, LabelValuePair labelValuePair) {
        this.message = message;
        this.label = labelValuePair.getLabel();
        this.value = labelValuePair.getValue();
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
