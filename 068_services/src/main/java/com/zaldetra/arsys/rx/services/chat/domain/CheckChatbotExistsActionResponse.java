package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * Whether a chatbot to transfer a chat to exists: its id, the message to give on transfer, and
 * the outcome.
 */
public class CheckChatbotExistsActionResponse {
    private String chatbotId;
    private String message;
    private boolean success;

    public CheckChatbotExistsActionResponse() {
    }

    public CheckChatbotExistsActionResponse(String chatbotId, String message, boolean success) {
        this.chatbotId = chatbotId;
        this.message = message;
        this.success = success;
    }

    public String getChatbotId() {
        return chatbotId;
    }

    public void setChatbotId(String chatbotId) {
        this.chatbotId = chatbotId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
