/*
 * Carries one chat message as a command: the chat id, input text and provider must be non-blank
 * under bean validation, and the time zone is optional. execute builds a chat request from these
 * fields, sends it through the chat service and keeps the returned list of response texts in a
 * field. buildResponse then writes that stored list as the JSON body. So execute must run before
 * buildResponse on the same instance, or the body is null.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;
import org.springframework.transaction.annotation.Isolation;

public class ChatCommand extends Command {
	
	@NotBlank
	private String chatId;
	@NotBlank
	private String inputText;

	@NotBlank
	private String chatbotProvider;
	private String timeZone;
	private List<ResponseText> chatResponse;

	
	/**
	 * Looked up once when the command is constructed and reused by execute.
	 */
	private ChatService chatService = ServiceLocator.getChatService();
	

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getInputText() {
		return inputText;
	}

	public void setInputText(String inputText) {
		this.inputText = inputText;
	}
	
	public String getChatbotProvider() {
		return chatbotProvider;
	}

	public void setChatbotProvider(String chatbotProvider) {
		this.chatbotProvider = chatbotProvider;
	}

		
	 @Override
	 @RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
     @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
	public URI execute(final UriInfo uriInfo) {
		// The two middle constructor arguments are passed as null, so only the chat id and input
		// text are filled here.
		ChatRequest  chatRequest  = new ChatRequest(chatId, null, null, inputText );
		chatRequest.setChatbotProvider(chatbotProvider);
		chatRequest.setTimeZone(timeZone);
		this.chatResponse = chatService.messageToCognitiveService(chatRequest);
		// Returns no URI, and buildResponse ignores its uri argument.
		return null;
	}
	 
	@Override
	public Response buildResponse(URI uri, HttpHeaders headers) {
		return Response.ok().entity(chatResponse).header("Content-Type", "application/json").build();	       
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timezone) {
		this.timeZone = timezone;
	}

}
