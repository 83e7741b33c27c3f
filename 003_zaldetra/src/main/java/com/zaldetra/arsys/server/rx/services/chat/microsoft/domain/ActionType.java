/*
 * Maps card action kinds to the type strings used in JSON. Jackson writes them through toString
 * and reads them through fromString.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ActionType {

    ACTION_SUBMIT("Action.Submit"),
    ACTION_OPEN_URL("Action.OpenUrl"),
    ACTION_SHOW_CARD("Action.ShowCard"),
    ACTION_MESSAGE_BACK("messageBack");

    private String value;

    ActionType(String value) {
        this.value = value;
    }

    @JsonCreator
    public static ActionType fromString(String label) {
        for (ActionType item : ActionType.values()) {
            if (item.toString().equalsIgnoreCase(label)) {
                return item;
            }
        }
        return null;
    }

    @JsonValue
    @Override
    public String toString() {
        return value;
    }
}
