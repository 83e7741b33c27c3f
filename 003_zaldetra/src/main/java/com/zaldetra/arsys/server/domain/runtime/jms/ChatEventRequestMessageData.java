/*
 * Wraps one ChatEventRequest for sending between servers, with the request set after construction
 * through setChatEventRequest. Whatever type the constructor or setMessageType stores,
 * getMessageType always reports CHAT_EVENT_MESSAGE_DATA.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;

import java.io.Serializable;

public class ChatEventRequestMessageData extends ServerGroupMessageData implements Serializable {

    private static final long serialVersionUID = 5239771787201880715L;
    private ChatEventRequest  chatEventRequest;

    private ChatEventRequestMessageData() {
        this.chatEventRequest = null;
    }

    /**
     * The type goes straight into the inherited field, and chatEventRequest stays null until its
     * setter is called.
     */
    public ChatEventRequestMessageData(ServerGroupMessageType chatEventMessageDataType) {
        this.messageType = chatEventMessageDataType;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return ServerGroupMessageType.CHAT_EVENT_MESSAGE_DATA;
    }

    public void setMessageType(ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }

    public ChatEventRequest getChatEventRequest() {
        return chatEventRequest;
    }

    public void setChatEventRequest(ChatEventRequest chatEventRequest) {
        this.chatEventRequest = chatEventRequest;
    }

}
