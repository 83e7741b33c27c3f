/*
 * Contract for chatbot locale records. It finds them by configuration ID, by configuration ID plus
 * locale option, by locale ID or by workspace ID, and it sets a locale's chatbot workspace ID.
 */
package com.zaldetra.arsys.server.domain.ebo.chat;

import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface ChatbotLocaleService extends EBOService<ChatbotLocale> {
	List<ChatbotLocale> getChatbotLocaleByChatbotConfigurationId(CallContext context, String chatbotConfigurationId) throws ARException;
	/**
	 * The configuration ID and the option together identify one locale.
	 */
	ChatbotLocale getChatbotLocaleByChatbotConfigurationIdAndLocale(CallContext context, String chatbotConfigurationId, String option)  throws ARException;
	void updateChatbotWorkspaceId(CallContext context, String chatbotConfigurationId, String option, String chatbotWorkspaceId) throws ARException;
	/**
	 * The only lookup here that declares no checked exception.
	 */
	ChatbotLocale getChatbotLocaleByChatbotLocaleId(CallContext context, String chatbotLocaleId);
	ChatbotLocale getChatbotLocaleByWokrspaceId(CallContext context, String chatbotWorkspaceId) throws ARException;
}
