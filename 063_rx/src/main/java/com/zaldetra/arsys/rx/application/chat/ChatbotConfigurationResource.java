/*
 * Serves REST endpoints that read chatbot configuration data for a valid user and return it as
 * JSON. Each method runs in a read-only transaction and hands its work to the chat service
 * obtained from ServiceLocator. Only getChatWorkspaceInfo reshapes the result: it turns a sentinel
 * id into a fixed one, masks the locale secret, and attaches trusted websites and live-agent
 * metadata taken from two other services. The methods share no state beyond two constants and need
 * no call order.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.domain.AvailableChatbotsResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTopic;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * A resource to get chat dependant information.
 */
@Path("rx/application/chat/chatbotconfiguration")
@Api(value = "ChatbotConfigurationResource to manage chatbot configurations")
public class ChatbotConfigurationResource implements RestfulResource
{
	/**
	 * Configuration id used in place of the client's "-1", so every local chat request resolves to
	 * this one stored configuration.
	 */
	private static final String DEFAULT_CHATBOT_GUID = "AGGADGG8ECDC0AP0PA6EPJSIGS75QX";
	/**
	 * Placeholder written over the locale secret before a configuration is returned, so clients
	 * receive five asterisks instead of the stored value.
	 */
	private static final String ENCRYPTED_DATA_FIELD_VALUE = "*****";

	/**
	 * @param chatbotconfigurationid - chatbot configuration id; -1 selects the default chatbot configuration
	 * @return ChatbotConfiguration - chatbot configuration with masked secret, trusted websites and live agent metadata.
	 */
	@GET
	@Path("/{chatbotconfigurationid}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the chat locale definition with workspace and other details", notes = "Retrieves the chat locale definition with workspace and other details provided chatbot configuration id")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval chat locale definition", response = ChatbotConfiguration.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public ChatbotConfiguration getChatWorkspaceInfo(
			@ApiParam(value = "The chatbot configuration id", required = true) @PathParam("chatbotconfigurationid") @NotNull String chatbotconfigurationid)
	{
		// Only the exact string "-1" is replaced: "-1" becomes DEFAULT_CHATBOT_GUID, while " -1"
		// or "-01" reach the service unchanged. The parameter is reassigned so that the lookup
		// below uses the resolved id.
		if ("-1".equals(chatbotconfigurationid)) // local chat case
			chatbotconfigurationid = DEFAULT_CHATBOT_GUID; // Hard coded local chat configuration
		// A null result means nothing matched the id, possibly the substituted default. That case
		// becomes a 404 on the next lines rather than an empty 200 body.
		ChatbotConfiguration cloudConfiguration = ServiceLocator.getChatService().getChatbotLocale(chatbotconfigurationid, true, true);
		if (cloudConfiguration == null)
			throw new WebApplicationException(Response.Status.NOT_FOUND);
		// Masking is skipped when there is no locale, since then there is no secret to hide.
		if (cloudConfiguration.getChatbotLocale() != null)
		{
			// Replaces whatever secret the service returned with the placeholder. It must stay
			// after the null checks, and the response body would carry the stored secret if this
			// line were removed.
			cloudConfiguration.getChatbotLocale().setSecret(ENCRYPTED_DATA_FIELD_VALUE); // masking the values for security reasons
		}
		// The list comes from system-wide configuration, not from the chatbot record, so every
		// configuration id gets the same trusted websites.
		List trustedwebsites = ServiceLocator.getSystemConfigurationService().getTrustedWebSites();
		cloudConfiguration.setTrustedWebsites(trustedwebsites);
		// set the live chat information
		cloudConfiguration.setLiveAgentMetadata(ServiceLocator.getLiveAgentChatManager().getLiveChatMetadataInformation());
		// The object returned is the service result after it was changed by the masking and the
		// two setters above, with nothing else added.
		return cloudConfiguration;
	}

	/**
	 * @return String - List of Chat locale information.
	 */
	@GET
	@Path("/supportedlocales")
	@ApiOperation(value = "Gets the chat locale definition with workspace and other details.")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of chat locale definition with workspace and other details", response = String.class) })
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 13010)
	public String getSupportedLocales()
	{
		// The service's string becomes the response body as it is. This resource neither parses
		// nor wraps it, even though the method declares JSON output.
		return ServiceLocator.getChatService().getSupportedLocales();
	}

	/**
	 * @param chatbotLocale - chatbot locale whose workspace is queried.
	 * @return ChatbotLocale holding the locale read from the workspace.
	 */
	@POST
	@Path("/chatbotlocale/locale")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the details of the Watson workspace", notes = "Gets the details of the Watson workspace for given chatbot locale")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of watson workspace details") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public ChatbotLocale getChatLocaleFromWorkspace(
			@ApiParam(value = "The chatbot locale", required = true) @NotNull @Valid ChatbotLocale chatbotLocale)
	{
		// A new ChatbotLocale is built so that only chatLocale is filled in the response. No other
		// field of the incoming request, its secret included, is copied into the returned object.
		ChatbotLocale chatbotLocaleResp = new ChatbotLocale();
		// The whole request object goes to the service, which reads the locale from the workspace
		// that the object describes. The request itself is not returned.
		chatbotLocaleResp.setChatLocale(ServiceLocator.getChatService().getLocaleFromWorkspace(chatbotLocale));
		return chatbotLocaleResp;
	}

	/**
	 * @return Response of list of virtual chat topics.
	 * @see com.zaldetra.arsys.rx.services.chat.domain.ChatTopic
	 */
	@GET
	@Path("/virtualchattopics")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the chat locale definition with workspace and other details", notes = "Gets the chat locale definition with workspace and other details")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of chat locale definition with workspace and other details") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public Response getVirtualChatTopics()
	{
		// The service's list is sent with status 200 whatever its size; an empty list still gives
		// 200, serialized as an empty array.
		List<ChatTopic> chatTopics = ServiceLocator.getChatService().getVirtualChatTopics();
		return Response.ok(chatTopics).build();
	}

	/**
	 * @param chatbotConfigurationId - chatbot configuration Id as a URI parameter.
	 * @param locale - locale id as an URI parameter.
	 * @return Response of list of Chat topics available in Chatbot configuration with provided locale
	 * @see com.zaldetra.arsys.rx.services.chat.domain.ChatTopic
	 */
	@GET
	@Path("/{chatbotconfigurationid}/{locale}/chattopics")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Get the chat topics", notes = "Gets a Chat topics associated with the Chatbot configuration of passed locale")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of chat locale definition with workspace and other details") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public Response getChatTopics(
			@ApiParam(value = "The chatbot configuration id", required = true) @PathParam("chatbotconfigurationid") @NotNull String chatbotConfigurationId,
			@ApiParam(value = "The locale id", required = true) @PathParam("locale") @NotNull String locale)
	{
		// Both path segments are passed through as received. Unlike getChatWorkspaceInfo, a "-1"
		// id is not mapped to the default configuration here.
		List<ChatTopic> chatTopics = ServiceLocator.getChatService().getChatTopics(chatbotConfigurationId, locale);
		return Response.ok(chatTopics).build();
	}

	/**
	 * Get the AvailableChatbotsResponse for the given locale.
	 * 
	 * @param locale - The preferred locale by the user.
	 * @return Response with the AvailableChatbotsResponse
	 */
	@GET
	@Path("/availablechatbots/{locale}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Get Available Chatbot configurations", notes = "Get all available chatbot configuration across bundles in application based of the user permission on bundles and provided locale.")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful Collection of chatbot information with id, name, locale, bundleid details") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public Response getAvailableChatbotconfigurations(@PathParam("locale") @NotNull String locale)
	{
		// The service alone decides which configurations are available for this locale. The
		// resource adds no filtering and always answers 200 with the service's result.
		AvailableChatbotsResponse availableChatbots = ServiceLocator.getChatService().getAvailableChatbotConfigurations(locale);
		return Response.ok(availableChatbots).build();
	}
}
