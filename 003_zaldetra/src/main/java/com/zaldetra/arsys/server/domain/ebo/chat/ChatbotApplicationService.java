/*
 * Contract for chatbot application records. It reads an application's configuration by application
 * ID, by bundle, or by bundle and chatbot provider, and it updates an application's chat workspace
 * ID.
 */
package com.zaldetra.arsys.server.domain.ebo.chat;

import com.zaldetra.arsys.domain.chat.ChatbotApplication;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface ChatbotApplicationService extends EBOService<ChatbotApplication> {
	ChatbotApplicationConfiguration getChatbotApplicationConfigurationByChatbotApplicationId(CallContext context, String chatbotApplicationId) throws ARException;
	List<ChatbotApplicationConfiguration> getChatbotApplicationConfigurationByBundleId(CallContext context, String bundleId) throws ARException;
	/**
	 * A bundle alone can yield several configurations, one per provider, while adding the provider
	 * narrows the result to one.
	 */
	ChatbotApplicationConfiguration getChatbotApplicationConfigurationByBundleIdAndChatbotProvider(CallContext context, String bundleId, String chatbotProvider) throws ARException;
	void updateChatWorkspaceId(CallContext context, String chatbotApplicationId, String chatWorkspaceId) throws ARException;
	/**
	 * Unlike the other methods, this takes no call context and declares no checked exception.
	 */
	public RecordInstance getDefaultChatApplicationConfigurationRecord(String bundleId, String chatbotProvider, String locale);
}
