package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * An utterance of a conversation: who said it and what.
 */
public class UtteranceData {
    private String text;
    private String user;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
