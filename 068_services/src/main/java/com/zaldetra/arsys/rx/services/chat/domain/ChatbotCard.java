package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A card a chatbot shows: a header, a body, the action of the card itself, a footer with more
 * actions, and the URL that opens the card's subject in its application.
 */
public class ChatbotCard {
    private ChatbotCardHeader header;
    private ChatbotCardBody body;
    private ChatbotCardAction cardAction;
    private ChatbotCardFooter footer;
    private String crossLaunchUrl;

    public ChatbotCardHeader getHeader() {
        return header;
    }

    public void setHeader(ChatbotCardHeader header) {
        this.header = header;
    }

    public ChatbotCardBody getBody() {
        return body;
    }

    public void setBody(ChatbotCardBody body) {
        this.body = body;
    }

    public ChatbotCardAction getCardAction() {
        return cardAction;
    }

    public void setCardAction(ChatbotCardAction cardAction) {
        this.cardAction = cardAction;
    }

    public ChatbotCardFooter getFooter() {
        return footer;
    }

    public void setFooter(ChatbotCardFooter footer) {
        this.footer = footer;
    }

    public String getCrossLaunchUrl() {
        return crossLaunchUrl;
    }

    public void setCrossLaunchUrl(String crossLaunchUrl) {
        this.crossLaunchUrl = crossLaunchUrl;
    }

    /**
     * @return the card's own action and its footer actions that are of the given type, in that
     *         order
     */
    public List<ChatbotCardAction> getAllChatbotCardActions(ChatbotCardActionType type) {
        List<ChatbotCardAction> actions = new ArrayList<ChatbotCardAction>();
        if (cardAction != null && cardAction.getType() == type) {
            actions.add(cardAction);
        }
        if (footer != null && footer.getActions() != null) {
            for (ChatbotCardAction action : footer.getActions()) {
                if (action != null && action.getType() == type) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }
}
