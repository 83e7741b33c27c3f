/*
 * Triggers training of a chat definition. Execute reads the bundle id from the thread-local
 * context and asks the chat service to train the chatbot named by the chatbotName property, which
 * must be set through the setter beforehand; no location URI is returned.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.springframework.transaction.annotation.Isolation;

/**
 * Command class for training a chat definition
 */
public class TrainChatDefinitionCommand extends Command {

	/**
	 * Name of module to be passed to features service
	 */
	public static final String CHAT_DESIGNER_FEATURE_ID = "CHAT_DESIGNER"; 

	private ChatService chatService = ServiceLocator.getChatService();
	private String chatbotName;
	

	/**
	 * Constructor
	 */
	public TrainChatDefinitionCommand() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.rx.services.common.Command#execute(javax.ws.rs.core.UriInfo)
	 */
	@Feature(featureId = CHAT_DESIGNER_FEATURE_ID)
	@RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Administrator)
	@Override
	public URI execute(final UriInfo uriInfo) {
		
		// Runs only where the CHAT_DESIGNER feature applies, for administrator callers, inside a
		// write transaction rolled back on any Exception.
		final String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");

		// If setChatbotName was never called, null is passed as the name.
		chatService.trainChatDefiniton(bundleId, chatbotName);
		
		return null;
	}

	public String getChatbotName() {
		return chatbotName;
	}

	/**
	 * Supplies the name execute uses; each call replaces the previous value.
	 */
	public void setChatbotName(String chatbotName) {
		this.chatbotName = chatbotName;
	}
}
