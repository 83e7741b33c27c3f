/*
 * Declares four chat callbacks: one receives a message by short code, phone number, thread id and
 * text; one handles a ChatEventRequestMessageData; one publishes a ChatEventRequest; one processes
 * an event given an operation and message id. The last two may throw ARException or
 * ServerGroupMessagingException.
 */
package com.zaldetra.arsys.server.rx.services.skype;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.server.domain.runtime.jms.ChatEventRequestMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;

public interface UCWAMessageListener
{
    void messageReceived(String shortCode, String phoneNumber, String threadId, String messageText);
    
    void handleMessage(ChatEventRequestMessageData message);
    
    void publishMessage(ChatEventRequest chatEvent) throws ARException, ServerGroupMessagingException;
    
    void processEventMessage(
        String operation,
        String messageId,
        String phoneNumber,
        String threadId,
        String messageText) throws ARException, ServerGroupMessagingException;
}
