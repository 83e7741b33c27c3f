package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * The body of a chatbot card: its text and the properties it shows.
 */
public class ChatbotCardBody {
    private String text;
    private List<ChatbotCardProperty> properties;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ChatbotCardProperty> getProperties() {
        return properties;
    }

    public void setProperties(List<ChatbotCardProperty> properties) {
        this.properties = properties;
    }
}
