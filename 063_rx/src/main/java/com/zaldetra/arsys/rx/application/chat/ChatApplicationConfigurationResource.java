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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Returns the default chat application configuration of a chatbot provider. The endpoint only
 * reads, so it runs in a read-only transaction, and any valid user may call it.
 */
@Path("rx/application/chat/chatapplicationconfiguration")
@Api(value = "ChatApplicationConfigurationResource for retrieving the default chat application configuration")
public class ChatApplicationConfigurationResource implements RestfulResource {

	/**
	 * Gets the default chat application configuration as an instance.
	 * @param provider the chatbot provider
	 * @param locale the locale of the configuration, may be absent
	 * @return the default chat application configuration as an instance
	 */
	@GET
	@Path("/{provider}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the default chat application configuration", notes = "Retrieves the default chat application configuration provided chatbot provider and locale")
	@ApiResponses(
		{
			@ApiResponse(
				code = 200,
				message = "OK: Successful retrieval of chat application configuration",
				response = RecordInstance.class)
		}
	)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public RecordInstance get(
			@ApiParam(value = "The chatbot provider", required = true) @PathParam("provider") final String provider,
			@ApiParam(value = "The locale") @QueryParam("locale") final String locale) {
		final ChatService chatService = ServiceLocator.getChatService();
		// Provider and locale go to the chat service unchanged; it validates the provider.
		final RecordInstance defaultConfiguration = chatService.getDefaultChatApplicationConfigurationRecord(provider, locale);
		return defaultConfiguration;
	}
}
