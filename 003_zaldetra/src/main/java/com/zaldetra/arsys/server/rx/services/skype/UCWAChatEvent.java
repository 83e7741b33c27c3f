/*
 * Serializable chat event carrying one incoming message: its text, chat application id, reply
 * endpoint, user, conversation id and message type. Some ChatEvent answers are fixed: there is no
 * application token, the response is synchronous and there are no attachments.
 */
package com.zaldetra.arsys.server.rx.services.skype;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UCWAChatEvent implements ChatEvent, Serializable {

    /**
     * Changing this value stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1323423207426599730L;
    private String inputText;
    private String chatApplicationId;
    private String replyEndpoint;
    private String chatUser;
    private String chatConversationId;
    private String messageType;

    public String getChatUser() {
        return chatUser;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public void setReplyEndpoint(String replyEndpoint) {
        this.replyEndpoint = replyEndpoint;
    }

    public UCWAChatEvent() {
    }

    /**
     * Sets only the text and the application id; the other fields stay null until their setters
     * run.
     */
    public UCWAChatEvent(String inputText, String chatApplicationId) {
        this.inputText = inputText;
        this.setChatApplicationId(chatApplicationId);
    }

    @Override
    public String getChatApplicationId() {
        return chatApplicationId;
    }

    public String getApplicationToken() {
        return null;
    }

    public String getInputText() {
        return inputText;
    }

    @Override
    public boolean isResponseAsync() {
        return false;
    }

    /**
     * Writes the same field as setReplyEndpoint.
     */
    public void setReplyLink(String replyEndpoint) {
        this.replyEndpoint = replyEndpoint;
    }

    public String getReplyEndpoint() {
        return this.replyEndpoint;
    }

    public void setChatApplicationId(String chatApplicationId) {
        this.chatApplicationId = chatApplicationId;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }

    public String getChatConversationId() {
        return chatConversationId;
    }

    public void setChatConversationId(String chatConversationId) {
        this.chatConversationId = chatConversationId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * A new empty list is returned on each call, so adding to it does not change the event.
     */
    public List<ChatAttachmentInfo> getChatAttachments() {
        return new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();
        message.append("chatApplicationId: ").append(chatApplicationId);
        message.append("chatConversationId: ").append(chatConversationId);
        message.append("chatUser: ").append(chatUser);
        message.append("replyEndpoint: ").append(replyEndpoint);
        return message.toString();
    }

}
