/*
 * Payload for a Teams messageBack action. The constructor sets the type to ACTION_MESSAGE_BACK,
 * and the with-methods return this for chaining.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.zaldetra.arsys.server.rx.services.chat.microsoft.AbstractChatEventModel;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TeamCardActionData extends AbstractChatEventModel {

    @JsonProperty
    private ActionType type;

    @JsonProperty("displayText")
    private String displayText;

    @JsonProperty("text")
    private String textToBot;

    @JsonProperty("value")
    private String cardActionDataJson;

    public TeamCardActionData() {
        this.type = ActionType.ACTION_MESSAGE_BACK;
    }

    public TeamCardActionData withType(ActionType type) {
        this.type = type;
        return this;
    }

    public TeamCardActionData withTextToBot(String text) {
        this.textToBot = text;
        return this;
    }

    public TeamCardActionData withDisplayText(String displayText) {
        this.displayText = displayText;
        return this;
    }

    public TeamCardActionData withCardActionData(CardActionData value) {
        // The action data is stored as a JSON string, so the "value" property carries text rather
        // than a nested object, and the receiver must parse it again.
        this.cardActionDataJson = ObjectUtils.serializeJsonString(value);
        return this;
    }

    public ActionType type() {
        return type;
    }

    public String displayText() {
        return displayText;
    }

    public String textToBot() {
        return textToBot;
    }

    public String cardActionDataJson() {
        return cardActionDataJson;
    }
}
