package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * Names a chat within a bundle: the bundle id and the chat id.
 */
public class ChatBundleDescriptor {
    private String bundleId;
    private String chatId;

    public ChatBundleDescriptor() {
    }

    public ChatBundleDescriptor(String bundleId, String chatId) {
        this.bundleId = bundleId;
        this.chatId = chatId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
