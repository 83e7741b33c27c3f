/*
 * Command that asks the chat service to publish chat topics for one chatbot configuration and
 * locale. Callers set both values through the setters before execute runs, and both are checked as
 * not blank by validation. No resource URI comes back.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Publish topics for given chatbotConfigurationId and locale.
 */
public class PublishChatTopicsCommand extends Command {

	/**
	 * Resolved once per command instance, at construction, through the service locator.
	 */
	private ChatService chatService = ServiceLocator.getChatService();

	@NotBlank
	private String chatbotConfigurationId;

	@NotBlank
	private String chatbotLocale;

	public PublishChatTopicsCommand() { }

	public String getChatbotConfigurationId() {
		return chatbotConfigurationId;
	}

	public void setChatbotConfigurationId(String chatbotConfigurationId) {
		this.chatbotConfigurationId = chatbotConfigurationId;
	}

	public String getChatbotLocale() {
		return chatbotLocale;
	}

	public void setChatbotLocale(String chatbotLocale) {
		this.chatbotLocale = chatbotLocale;
	}

	/**
	 * Only sub-administrators may run this, inside a read-only instance transaction. The publish
	 * call is the only work, and null is returned as the resource URI.
	 */
	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator)
	@RxInstanceTransactional(readOnly = true)
	public URI execute(UriInfo uriInfo) {
		chatService.publishChatTopics(chatbotConfigurationId, chatbotLocale);
		return null;
	}
}
