package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of one chatbot response.
 */
public class ChatbotCards {
    private List<ChatbotCard> chatbotCardList;

    public List<ChatbotCard> getChatbotCardList() {
        return chatbotCardList;
    }

    public void setChatbotCardList(List<ChatbotCard> chatbotCardList) {
        this.chatbotCardList = chatbotCardList;
    }

    /**
     * @return the actions of the given type of every card, card by card
     */
    public List<ChatbotCardAction> getAllChatbotCardActions(ChatbotCardActionType type) {
        List<ChatbotCardAction> actions = new ArrayList<ChatbotCardAction>();
        if (chatbotCardList != null) {
            for (ChatbotCard card : chatbotCardList) {
                if (card != null) {
                    actions.addAll(card.getAllChatbotCardActions(type));
                }
            }
        }
        return actions;
    }
}
