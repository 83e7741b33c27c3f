package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * The response of a chatbot to a message.
 */
public class ChatResponse {
    private String chatId;
    private String chatUserId;
    private String text;
    private boolean isExecutionFailed;
    private List<ResponseText> outputTexts;

    public ChatResponse() {
    }

    /**
     * The response of the chat of the given id and chat user, with the given output texts.
     */
    public ChatResponse(String chatId, String chatUserId, List<ResponseText> outputTexts) {
        this.chatId = chatId;
        this.chatUserId = chatUserId;
        this.outputTexts = outputTexts;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getIsExecutionFailed() {
        return isExecutionFailed;
    }

    public void setIsExecutionFailed(boolean isExecutionFailed) {
        this.isExecutionFailed = isExecutionFailed;
    }

    public List<ResponseText> getOutputTexts() {
        return outputTexts;
    }

    public void setOutputTexts(List<ResponseText> outputTexts) {
        this.outputTexts = outputTexts;
    }

    private com.zaldetra.arsys.rx.services.chat.ChatSessionState state;

    /**
     * The state the chat session is in after the request, or null when it did not change.
     */
    public com.zaldetra.arsys.rx.services.chat.ChatSessionState getState() {
        return state;
    }

    public void setState(com.zaldetra.arsys.rx.services.chat.ChatSessionState state) {
        this.state = state;
    }

    /**
     * The texts of the response: its output texts, never null.
     */
    public List<ResponseText> getTexts() {
        if (outputTexts == null) {
            outputTexts = new java.util.ArrayList<ResponseText>();
        }
        return outputTexts;
    }

    /**
     * Appends texts to the response's output texts; a null list adds nothing.
     */
    public void addToTexts(List<ResponseText> texts) {
        if (texts != null) {
            getTexts().addAll(texts);
        }
    }
}
