/*
 * Records routing history when a chat session passes to a new chatbot context.
 * setChatContextRepository must run first, because setRoutedFrom reads the old session's creation
 * date from that repository.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;

import java.util.Date;

import org.slf4j.Logger;

public class TransferChatHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TransferChatHelper.class);

    private static final String CHATBOT_ID = "chatbot_id";


    private ChatContextRepository chatContextRepository;


    public void setChatContextRepository(ChatContextRepository chatContextRepository) {
        this.chatContextRepository = chatContextRepository;
    }


    /**
     * The new context is given the old context's routed-from list, then gains one entry naming the
     * old chatbot and the old session's creation date.
     */
    public void setRoutedFrom(ChatContext newChatContext, ChatContext oldChatContext) {
        LOGGER.debug("Setting routed from to new Chat Context {} from old chat context {}.",
                newChatContext.getChatSessionId(), oldChatContext.getChatSessionId());
        Date chatContextCreateDatePrev = chatContextRepository.getChatContextCreateDate(oldChatContext.getChatSessionId());
        newChatContext.setRoutedFrom(oldChatContext.getRoutedFrom());
        ChatContext.ChatbotRouteEntry routeEntry = new ChatContext.ChatbotRouteEntry();
        String chatbotId = oldChatContext.getChatbotId();
        // Without a chatbot id of its own, the old context's "chatbot_id" variable is used. That
        // variable may also be null.
        if (chatbotId == null) {
            chatbotId = (String) oldChatContext.getContextVariables().get(CHATBOT_ID);
        }
        routeEntry.setChatbotId(chatbotId);
        routeEntry.setCreatedDate(chatContextCreateDatePrev);
        newChatContext.getRoutedFrom().add(routeEntry);
    }
}
