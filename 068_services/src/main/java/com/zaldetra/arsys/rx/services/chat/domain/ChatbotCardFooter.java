package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * The footer of a chatbot card: the actions offered under it.
 */
public class ChatbotCardFooter {
    private List<ChatbotCardAction> actions;

    public List<ChatbotCardAction> getActions() {
        return actions;
    }

    public void setActions(List<ChatbotCardAction> actions) {
        this.actions = actions;
    }
}
