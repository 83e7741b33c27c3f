package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * An action of a chatbot card: its label, the value it shows and the value it returns when
 * chosen, what it does, and detail fields that become chat variables when it is chosen.
 */
public class ChatbotCardAction {

    /**
     * A detail field of an action: the key of the chat variable and its value.
     */
    public static class DetailField {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    private String label;
    private String displayValue;
    private String returnValue;
    private ChatbotCardActionType type;
    private List<DetailField> detailFields;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public ChatbotCardActionType getType() {
        return type;
    }

    public void setType(ChatbotCardActionType type) {
        this.type = type;
    }

    public List<DetailField> getDetailFields() {
        return detailFields;
    }

    public void setDetailFields(List<DetailField> detailFields) {
        this.detailFields = detailFields;
    }
}
