/*
 * Splits chat event traffic into a publishing side and a handling side. publishMessage sends a
 * ChatEventRequest, and publishMessageToAdmin sends a channel configuration together with a server
 * group message type. The two handleMessage overloads take the received forms: chat event request
 * data and application lifecycle messages.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.ChatEventRequestMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UCWAChatApplicationLifeCycleMessage;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;

public interface UCWAChatEventQueueHandler {

    void handleMessage(ChatEventRequestMessageData data);
    void publishMessage(ChatEventRequest data) throws ARException, ServerGroupMessagingException;
    void publishMessageToAdmin(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType) throws ARException,
			ServerGroupMessagingException;
    void handleMessage(UCWAChatApplicationLifeCycleMessage message) throws ARException;
}
