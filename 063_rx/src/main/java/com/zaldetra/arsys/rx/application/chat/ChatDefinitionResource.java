/*
 * Exposes chat definitions over REST under rx/application/chat/chatdefinition, with handlers to
 * read, create, update, delete and import them and to read workspace and intent details. Each
 * handler checks its inputs and then hands the work to the chat service from ServiceLocator. No
 * state is kept between requests. The import flows first build a ChatImportSource from a type
 * string through ChatImportSourceFactory and read a definition from bundle and service details.
 * They then pass that definition to the chat service, or return it after optional merging.
 * Annotations set each handler's transaction mode, timeout, authorization level and feature gate.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.application.chat.datapage.ChatImportSourceFactory;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportSource;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import javax.validation.ConstraintViolationException;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Declares only static final constants and no instance fields, so the handlers share nothing
 * through the object; every call gets its data from the request and the chat service.
 */
@Path("rx/application/chat/chatdefinition")
@Api(value = "ChatDefinitionResource for managing chatbot definitions")
public class ChatDefinitionResource implements RestfulResource {

  /**
   * A fully qualified class name given to ChatImportSourceFactory.createInstance in
   * importChatDefinition, which fixes the import source there; the GET import endpoint instead
   * takes its source type from the chatImportSourceType query parameter.
   */
  private static final String DWP_CHAT_IMPORT_SOURCE_CLASS_NAME =
      "com.zaldetra.dsm.chatbot.dwp.service.DwpChatImportSource";
  /**
   * Compared case-insensitively with the publicationType query parameter, so "update" or "Update"
   * both trigger the merge, while null or any other value skips it.
   */
  private static final String UPDATE = "UPDATE";
  public static final String CHAT_DESIGNER_FEATURE_ID = "CHAT_DESIGNER";
  /**
   * Only the presence of this request header is checked, never its value, so sending it with any
   * value turns on the override.
   */
  public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

  /**
   * Query parameter name read by the root-level GET handler at the end of the class.
   */
  private static final String WORKSPACE_ID = "workspaceId";

  @GET
  @Path("/{chatDefinitionName}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets the chat definition", notes = "Retrieves the chat definition for a given name")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful retrieval of chat definition", response = ChatDefinition.class))
  @Feature(featureId = CHAT_DESIGNER_FEATURE_ID)
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
  @RxRestError(notFoundErrorCode = 13010)
  public ChatDefinition get(
      @PathParam("chatDefinitionName") @ApiParam(value = "The name of chat definition", required = true) @NotNull final String chatDefinitionName) {
    // Read-only transaction; not-found results are reported through the @RxRestError code on this
    // method rather than by a null check here.
    return ServiceLocator.getChatService().getChatDefinition(chatDefinitionName);
  }

  /**
   * Unlike the name-based GET, this one needs only SubAdministrator (with structure-admin
   * promotion) and has no feature gate.
   */
  @GET
  @Path("/import/{bundleId}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets the chat definition", notes = "Retrieves the chat definition for import to chatbot workspace")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful retrieval of chat definition", response = ChatDefinition.class))
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  @RxRestError(notFoundErrorCode = 13010)
  public ChatDefinition get(
      @ApiParam(value = "The service revision id ", required = true) @QueryParam("serviceRevisionId") @NotNull String serviceRevisionId,
      @ApiParam(value = "The chat import source type ", required = true) @QueryParam("chatImportSourceType") @NotNull String chatImportSourceType,
      @ApiParam(value = "The bundle id", required = true) @PathParam("bundleId") @NotNull String bundleId,
      @ApiParam(value = "The locale preferred", required = true) @QueryParam("locale") String locale,
      @ApiParam(value = "The operation type if use new or last published chat defintion", required = false) @QueryParam("publicationType") String publicationType,
      @ApiParam(value = "The chatbot configuration id", required = false) @QueryParam("chatbotId") String chatbotId) {
    ChatDefinition chatDefinition = null;
    // The bundle id must resolve to an RxBundle; otherwise the else branch throws before any
    // import source is created.
    RxBundle rxBundle = RxBundle.getBundle(bundleId);
    if (rxBundle != null) {
      // The factory chooses the import source from the caller-supplied type string, so the same
      // endpoint can read from different sources.
      ChatImportSource chatImportSource = ChatImportSourceFactory
          .createInstance(chatImportSourceType);
      chatDefinition = chatImportSource
          .getChatDefinitionFromServiceDetails(bundleId, serviceRevisionId, locale);
      // Set from the optional query parameter, so it is null when chatbotId is omitted.
      chatDefinition.setChatbotId(chatbotId);
      // Example: publicationType=UPDATE merges the last published definition for this bundle,
      // version GUID, chatbot id and locale into the freshly read one; publicationType=NEW or
      // absent returns the definition as read.
      if (UPDATE.equalsIgnoreCase(publicationType)) {
        ServiceLocator.getChatService()
            .mergeLastPublishedChatDefinition(chatDefinition, bundleId,
                chatDefinition.getVersionGuid(), chatbotId, locale);
      }
      // Applied last, after any merge, so the person-data context variables are set on the
      // returned definition in every successful path.
      chatDefinition.setChatVariables(ServiceLocator.getChatService().getPersonDataChatContextVariables());
    } else {
      // Raised with code 12064 and the bundle id as argument when RxBundle.getBundle returns null.
      throw new RxApplicationException(12064,
          Collections.emptySet(), bundleId);
    }
    // Reaching here means the bundle existed, because the only other path throws.
    return chatDefinition;
  }

  /**
   * Creates a definition and answers 201 with a Location header; the longer write timeout of 120
   * applies to this transaction.
   */
  @ApiOperation(value = "Creates chat definition for a bundle", notes = "Creates chat definition for a bundle with given chat definition")
  @ApiResponses(value = @ApiResponse(code = 201, message = "CREATED: Successful creation of chat definition for a bundle"))
  @POST
  @Feature(featureId = CHAT_DESIGNER_FEATURE_ID)
  @Consumes(MediaType.APPLICATION_JSON)
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
  public Response post(
      @ApiParam(value = "The chat definition", required = true) @Context UriInfo uriInfo,
      @Valid @NotNull ChatDefinition chatDefinition) {
    // Creation runs before the URI is built, so a failure in the service ends the request without
    // a Location.
    ServiceLocator.getChatService().createChatDefinition(chatDefinition);
    // The Location appends the bundle id taken from the definition name to the request's absolute
    // path, e.g. a POST to .../chatdefinition yields .../chatdefinition/<bundleId>.
    URI uri = uriInfo.getAbsolutePathBuilder()
        .path(Definition.getBundleIdFromDefinitionName(chatDefinition.getName())).build();
    return Response.created(uri).build();
  }

  @PUT
  @Path("{chatDefinitionName}")
  @Consumes(MediaType.APPLICATION_JSON)
  @Feature(featureId = CHAT_DESIGNER_FEATURE_ID)
  @ApiOperation(value = "Modifies the chat definition", notes = "Modifies the chat definition provided chat definition name and chat definition")
  @ApiResponses(value = @ApiResponse(code = 204, message = "NO CONTENT: Successful update "))
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
  @RxRestError(notFoundErrorCode = 13010)
  public void put(
      @ApiParam(value = "The chat definition name", required = true) @PathParam("chatDefinitionName") @NotNull final String chatDefinitionName,
      @ApiParam(value = "The chat definition", required = true) @Valid @NotNull ChatDefinition chatDefinition,
      @Context HttpHeaders headers) {
    // Checked before reading headers or calling the service, so a mismatched path name fails
    // without any update.
    validatePut(chatDefinitionName, chatDefinition);

    // Tells the service whether to skip its optimistic-lock check; absent header means false.
    final boolean shouldOverrideOptimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);

    ServiceLocator.getChatService().updateChatDefinition(chatDefinition, shouldOverrideOptimisticLock);
  }

  @PUT
  @Path("chatworkspace/{workspaceid}")
  @Consumes(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Modifies the chat definition workspace", notes = "Modifies workspace information like disambiuation properties etc.")
  @ApiResponses(value = @ApiResponse(code = 204, message = "NO CONTENT: Successful update "))
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  @RxRestError(notFoundErrorCode = 13010)
  public void put(
      @ApiParam(value = "The chat definition workspace id", required = true) @PathParam("workspaceid") @NotNull final String workspaceId,
      @ApiParam(value = "The chat definition", required = true) @Valid @NotNull ChatDefinition chatDefinition) {
    // Rejects the request before the update when the body's workspace id differs from the path
    // segment.
    validatePutByWorkspaceId(workspaceId, chatDefinition);
    ServiceLocator.getChatService().updateChatWorkspaceInfo(chatDefinition);
  }

  /**
   * Validate the provided the chat definition and the workspace id are same
   *
   * @param workspaceId    the workspace id of the chatdefinition being updated
   * @param chatDefinition chatdefinition object being used for update
   */
  private void validatePutByWorkspaceId(final String workspaceId, final ChatDefinition chatDefinition) {
    // Uses String.equals on the body's machine learning provider workspace id, so the match is
    // exact and case-sensitive.
    if (!chatDefinition.getMachineLearningProviderWorkspaceId().equals(workspaceId)) {
      // Thrown with an empty violation set, so only the message describes the mismatch.
      throw new ConstraintViolationException("ChatDefinition and the provided workspace id are not same",
          Collections.emptySet());
    }
  }

  /**
   * Validate the provided the chat definition and the name are same
   *
   * @param chatDefinitionName the name of chatdefinition being updated
   * @param chatDefinition     chatdefinition object being used for update
   */
  private void validatePut(final String chatDefinitionName, final ChatDefinition chatDefinition) {
    // Matching uses Definition.areDefinitionNamesEquivalent rather than plain equality, so
    // whatever name forms that helper treats as equivalent are accepted.
    if (!Definition
        .areDefinitionNamesEquivalent(chatDefinitionName, chatDefinition.getName())) {
      throw new ConstraintViolationException("ChatDefinition and the provided name are not same",
          Collections.emptySet());
    }
  }

  @DELETE
  @Path("{chatDefinitionName}")
  @Feature(featureId = CHAT_DESIGNER_FEATURE_ID)
  @ApiOperation(value = "Deletes the chat definition", notes = "Deletes the chat definition for given chat definition name")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful deletion of chat definition"))
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
  @RxRestError(notFoundErrorCode = 13010)
  public void delete(
      @ApiParam(value = "The chat definition name", required = true) @PathParam("chatDefinitionName") @NotNull final String chatDefinitionName) {
    // Runs in a writable transaction with a 120-second timeout; not-found is mapped through
    // @RxRestError like the other name-based handlers.
    ServiceLocator.getChatService().deleteChatDefinition(chatDefinitionName);
  }

  @ApiOperation(value = "Imports chat definition for a bundle", notes = "Imports chat definition for a bundle provided bundle Id and chat definition")
  @ApiResponses(value = @ApiResponse(code = 201, message = "CREATED: Successful import of chat definition"))
  @POST
  @Path("/import/{bundleId}")
  @Consumes(MediaType.APPLICATION_JSON)
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  public Response importChatDefinition(@Context UriInfo uriInfo,
      @ApiParam(value = "The bundle id", required = true) @PathParam("bundleId") @NotNull String bundleId,
      @ApiParam(value = "The chat definition", required = true) @Valid @NotNull ChatDefinition chatDefinition) {
    // The person-data context variables are set on the incoming definition before it is passed to
    // the import.
    chatDefinition.setChatVariables(ServiceLocator.getChatService().getPersonDataChatContextVariables());
    // Always uses the class name constant, ignoring any source type, unlike the GET import
    // endpoint.
    ChatImportSource chatImportSource = ChatImportSourceFactory
        .createInstance(DWP_CHAT_IMPORT_SOURCE_CLASS_NAME);
    // The catalog definition is read from the path bundle id plus the service revision id and
    // locale carried in the request body, so the body must supply both.
    ChatDefinition catalogChatDefinition = chatImportSource
        .getChatDefinitionFromServiceDetails(bundleId, chatDefinition.getServiceRevisionId(),
            chatDefinition.getLocale());
    // Both the caller's definition and the catalog definition go to the service, which receives
    // them together with the bundle id.
    ServiceLocator.getChatService().importChatDefinition(bundleId, chatDefinition,
        catalogChatDefinition);
    // Built the same way as in post, from the bundle id within the body's definition name, not
    // from the bundleId path parameter.
    URI uri = uriInfo.getAbsolutePathBuilder()
        .path(Definition.getBundleIdFromDefinitionName(chatDefinition.getName())).build();
    return Response.created(uri).build();
  }

  @ApiOperation(value = "Gets the chat definition with workspace details", notes = "Gets the chat definition with workspace details provided like credentials and workpace id")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful retrieval", response = ChatDefinition.class))
  @POST
  @Path("/chatworkspace")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  @RxRestError(notFoundErrorCode = 13010)
  public Response getChatWorkspaceInfo(
      @ApiParam(value = "The require properties", required = true) @Context UriInfo uriInfo,
      @ApiParam(value = "The chatbot locale", required = true) @Valid @NotNull ChatbotLocale chatbotLocale) {
    // Uses POST to read because the lookup key is a ChatbotLocale object in the body; the
    // transaction stays read-only.
    ChatDefinition chatDefinition = ServiceLocator.getChatService()
        .getChatDefintionDetailsFromChatbotLocale(chatbotLocale);
    // Always answers 200 with the definition as the entity, whatever the service returned.
    return Response.ok().entity(chatDefinition).build();
  }

  @POST
  @Path("/intents")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets the details of the Watson workspace", notes = "Gets the details of the Watson workspace for given chatbot locale")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful retrieval of Watson Assistant skill intents"))
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  public Response getChatWorkspaceIntentDefinitions(
      @ApiParam(value = "The chatbot locale", required = true) @Valid @NotNull ChatbotLocale chatbotLocale) {
    // A raw List is returned as the JSON entity with status 200; its element type is set by the
    // chat service.
    List chatIntentList = ServiceLocator.getChatService().getIntents(chatbotLocale);
    return Response.ok().entity(chatIntentList).build();
  }

  @GET
  @Path("/workspace/{bundleId}")
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets the chat definition with workspace details", notes = "Gets the chat definition with workspace details provided bundle id and locale")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful retrieval", response = ChatDefinition.class))
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
  @RxRestError(notFoundErrorCode = 13010)
  public ChatDefinition getChatWorkspaceInfo(
      @ApiParam(value = "The bundle id", required = true) @PathParam("bundleId") @NotNull String bundleId,
      @ApiParam(value = "The locale preferred", required = true) @QueryParam("locale") @NotNull String locale) {
    // Both the bundle id path segment and the locale query parameter are required by @NotNull and
    // passed straight to the service.
    ChatDefinition chatDefinition = ServiceLocator.getChatService().getChatWorkspaceInfo(bundleId,
        locale);
    return chatDefinition;
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @ApiOperation(value = "Gets the chatbot workspace details", notes = "Gets the chatbot workspace details provided workspace id")
  @ApiResponses(value = @ApiResponse(code = 200, message = "OK: Successful retrieval of chatbot workspace details", response = ChatDefinition.class))
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
  @RxRestError(notFoundErrorCode = 13010)
  public ChatDefinition getChatDefinition(@NotNull @QueryParam(WORKSPACE_ID) String workspaceId) {
    // Having no @Path of its own, this handler answers GET on the resource root and takes the
    // lookup key from the workspaceId query parameter.
    return ServiceLocator.getChatService().getChatDefintionDetails(workspaceId);
  }
}
