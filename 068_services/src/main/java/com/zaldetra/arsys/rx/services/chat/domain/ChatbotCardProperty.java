package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * One property shown in the body of a chatbot card: its title and value.
 */
public class ChatbotCardProperty {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
