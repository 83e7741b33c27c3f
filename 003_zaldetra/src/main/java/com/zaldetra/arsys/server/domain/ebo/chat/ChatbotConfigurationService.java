/*
 * Contract for chatbot configuration records. It lists them within a partition, optionally
 * filtered by a qualification, and fetches them by ID or by name.
 */
package com.zaldetra.arsys.server.domain.ebo.chat;

import com.zaldetra.arsys.domain.chat.ChatbotConfiguration;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface ChatbotConfigurationService extends EBOService<ChatbotConfiguration> {
	List<ChatbotConfiguration> getChatbotConfigurations(CallContext context, String partitionId) throws ARException;
	List<ChatbotConfiguration> getChatbotConfigurations(CallContext context, String partitionId, Qualification qual) throws ARException;
	ChatbotConfiguration getChatbotConfiguration(CallContext context, String chatbotConfigurationId) throws ARException;
	/**
	 * Takes no call context and throws nothing, so it returns only a yes or no for the given field
	 * list.
	 */
	boolean validateFields(List<String> fields);
	/**
	 * Returns a single configuration, whereas the next method returns every configuration sharing
	 * the name.
	 */
	ChatbotConfiguration getChatbotConfigurationByName(CallContext context, String name) throws ARException;
	List<ChatbotConfiguration> getChatbotConfigurationsByName(CallContext context, String name) throws ARException;
	/**
	 * Narrows the name lookup to a single chatbot provider.
	 */
	ChatbotConfiguration getChatbotConfigurationByName(CallContext context, String name, String chatbotProvider) throws ARException ;
}
