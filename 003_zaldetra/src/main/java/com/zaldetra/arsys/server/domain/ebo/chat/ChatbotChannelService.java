/*
 * Contract for chatbot channel records. It looks up one channel configuration by integration
 * application alias and bot workspace ID, or lists every channel of a chatbot application, and it
 * builds a default configuration record.
 */
package com.zaldetra.arsys.server.domain.ebo.chat;

import com.zaldetra.arsys.domain.chat.ChatbotChannel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.List;

public interface ChatbotChannelService extends EBOService<ChatbotChannel> {
	ChatbotChannelConfiguration getChatbotChannel(CallContext context, String intgApplicationAlias, String botWorkspaceId) throws ARException, IOException;
	/**
	 * Takes no call context and declares no exceptions, unlike the two lookups, which can fail
	 * with IOException.
	 */
	RecordInstance getDefaultChatbotChannelConfigurationRecord(String intgApplicationAlias, String botWorkspaceId);
	List<ChatbotChannelConfiguration> getChatbotChannels(CallContext context, String chatbotApplicationId) throws ARException, JsonMappingException, IOException;
}
