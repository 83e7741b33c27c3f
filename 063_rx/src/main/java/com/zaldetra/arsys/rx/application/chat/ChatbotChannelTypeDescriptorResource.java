/*
 * Exposes a read-only JSON GET endpoint that takes a descriptor type from the URL path and passes
 * it to the chat service. It returns the record instance that the service gives back for that
 * type. The call runs inside a read-only instance transaction and is open only to valid users.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("rx/application/chat/chatbotchanneltypedescriptor")
@Api(value = "ChatbotChannelTypeDescriptorResource for retrieving chabot channel type descriptor")
public class ChatbotChannelTypeDescriptorResource implements RestfulResource {

	/**
	 * Gets the default chatbot channel type descriptor as an instance.
	 * @param type the type
	 * @return the chatbot channel descriptor as an instance
	 */
	@GET
	@Path("/{type}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the chatbot channel configuration", notes = "Retrieves the chatbot channel configuration provided descriptor type")
	@ApiResponses(
		{
			@ApiResponse(
				code = 200,
				message = "OK: Successful retrieval of chatbot channel configuration",
				response = RecordInstance.class)
		}
	)
	@RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public RecordInstance get(
			@ApiParam(value = "The type", required = true) @PathParam("type") final String type ) {
	// The service is fetched from the locator on every request rather than held in a field, so the
	// resource keeps no state between calls.
	final ChatService chatService = ServiceLocator.getChatService();
	final RecordInstance defaultDescriptor = chatService.getDefaultChatbotChannelTypeDescriptor(type);
	// No null check is done here, so whatever the service returns becomes the response body
	// unchanged.
	return defaultDescriptor; 
	}
	

}
