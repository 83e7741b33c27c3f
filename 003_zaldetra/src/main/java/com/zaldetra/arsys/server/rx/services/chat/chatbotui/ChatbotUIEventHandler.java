/*
 * Chat event handler registered under the "chatbot-ui" provider name. Most of its methods return
 * fixed values: handleEvent, convertToChatEvent, formatOutputText and the descriptor JSON return
 * null, and validateRequest returns false for every request. The posting methods and the
 * localization setters do nothing. Only setChannelServiceId changes state, by copying an entry
 * from the channel descriptor into its service id.
 */
package com.zaldetra.arsys.server.rx.services.chat.chatbotui;

import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;

import java.util.List;

public class ChatbotUIEventHandler implements ChatEventHandler<ChatEvent> {
    public static final String CHATBOT_UI_PROVIDER_NAME = "chatbot-ui";

    @Override
    public String getChatbotProvider() {
        return CHATBOT_UI_PROVIDER_NAME;
    }

    @Override
    public String handleEvent(ChatbotChannelConfiguration chatbotChannel, ChatEvent chatEvent) {
        return null;
    }

    @Override
    public ChatEvent convertToChatEvent(ChatEventRequest chatEventRequest) {
        return null;
    }

    @Override
    public void postMessage(ChatbotChannelConfiguration chatbotChannel, String channelName, List<ResponseText> responseTexts, String messageType) {
    }

    @Override
    public String getChatbotApplicationDescriptorJson() {
        return null;
    }

    @Override
    public boolean validateRequest(ChatEvent chatEvent, ChatEventRequest chatEventRequest, ChatbotChannelConfiguration chatbotChannel) {
        return false;
    }

    public String formatOutputText(String chatId, String html) {
        return null;
    }

    @Override
    public void setChannelServiceId(ChatbotChannelConfiguration channel) {
        // The entry is cast to String, so a non-String value throws ClassCastException, and a
        // missing entry sets the service id to null.
        channel.setServiceId((String) channel.getDescriptor().get(""));
    }

    @Override
    public void setLocalizationService(LocalizationService localizationService) {

    }

    @Override
    public void setRealtimeLocalizationService(RealtimeLocalizationService reatimeLocalizationService) {

    }

    public void postMultipartContentMessage(ChatbotChannelConfiguration channel, String channelName, List<ResponseText> responseTexts, String messageType){

    }
}
