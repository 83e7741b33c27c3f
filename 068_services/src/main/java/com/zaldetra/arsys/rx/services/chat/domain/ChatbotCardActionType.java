package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * What an action of a chatbot card does: send a message or open a link.
 */
public enum ChatbotCardActionType {
    MESSAGE,
    URL
}
