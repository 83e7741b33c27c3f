/*
 * Exposes REST endpoints that create, read and update notification configurations, keyed either by
 * domain and action query parameters or by an SKU name in the path. Each write passes the request
 * body through populateAdditionalFields before it reaches the NotificationConfigService from
 * ServiceLocator. That step resolves a CognitiveActionDescriptor and overwrites domain, action,
 * period and operation, and for ChatbotPerUser the event statistics GUID. Creates and updates
 * answer with a Location URI made of the request path plus the resolved domain and action as query
 * parameters. Reads fetch by domain and action; the SKU read first derives both from the
 * descriptor.
 */
package com.zaldetra.arsys.rx.application.telemetry.notification;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveActionDescriptor;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.telemetry.notification.NotificationConfigService;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.net.URI;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * The resource class for CRUD operations on notification config details
 *
 */
@Path("/rx/application/telemetry/notification/config")
@Api(value = "The resource class for CRU operations on notification config details")
public class NotificationConfigResource implements RestfulResource {

    /**
     * Query parameter names, shared by the GET annotations and the Location URIs built by the
     * write methods, so the two stay in step.
     */
    private static final String DOMAIN = "domain";
    private static final String ACTION = "action";
    /**
     * Event statistics identifier that populateAdditionalFields writes only when the descriptor is
     * ChatbotPerUser.
     */
    private static final String NOTIFICATION_EVENT_STATISTICS_GUID = "rx-a54299d8-3288-48da-9e44-49abb74775c0";

    /**
     * Creates notification config details for new action type
     *
     * @param notificationConfig for persistence.
     * @param uriInfo           {@link UriInfo} for the request
     * @return a response as returned from the service layer
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Creates a new notification configuration for given action type",
            notes = "Creates a new notification configuration for given action type")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_CREATED,
            message = "CREATED: Successful  creation of a new notification configuration for given action type")})
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public Response post(
            @ApiParam(value = "The Notification Configuration Object", required = true) NotificationConfiguration
                    notificationConfig,
            @Context UriInfo uriInfo) {
        // Must run before the service call: it replaces domain and action with the descriptor's
        // values and throws error 8790 for an unknown pair, so nothing is added on failure.
        populateAdditionalFields(notificationConfig);
        getNotificationConfigService().addNotificationConfig(notificationConfig);
        // Built from the normalized domain and action, not the raw request values, because
        // populateAdditionalFields has already overwritten them.
        URI uri = uriInfo.getAbsolutePathBuilder().queryParam(DOMAIN, notificationConfig.getDomain())
                .queryParam(ACTION, notificationConfig.getAction())
                .build();
        // Answers 201 Created with only a Location header and no entity.
        return Response.created(uri).build();
    }

    /**
     * Creates notification config details for new sku
     *
     * @param skuName           required SKU name for persistence.
     * @param notificationConfig for persistence.
     * @param uriInfo           {@link UriInfo} for the request
     * @return a response as returned from the service layer
     */
    @POST
    @Path("/sku/{skuName}")
    @ApiOperation(value = "Creates a new notification configuration for given action type and sku",
            notes = "Creates a new notification configuration for given action type and sku")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_CREATED,
            message = "CREATED: Successful  creation of a new notification configuration for given action type and sku")})
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public Response post(
            @ApiParam(value = "The SKU name", required = true) @PathParam("skuName") @NotNull String skuName,
            @ApiParam(value = "The Notification Configuration Object", required = true) NotificationConfiguration
                    notificationConfig,
            @Context UriInfo uriInfo) {
        // The SKU in the path decides the descriptor, so any domain and action sent in the body
        // are replaced by the ones the descriptor for skuName supplies.
        populateAdditionalFields(skuName, notificationConfig);
        getNotificationConfigService().addNotificationConfig(notificationConfig);
        // Path is /sku/{skuName} here, so the Location keeps that segment and adds the domain and
        // action query parameters.
        URI uri = uriInfo.getAbsolutePathBuilder().queryParam(DOMAIN, notificationConfig.getDomain())
                .queryParam(ACTION, notificationConfig.getAction())
                .build();
        return Response.created(uri).build();
    }

    /**
     * Retrieves notification config details
     *
     * @param domain for the action
     * @param action to be fetched
     * @return a response as returned from the service layer
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the notification configuration details",
            notes = "Fetch notification configuration details for given domain and action")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of notification configuration details")})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    @RxRestError(notFoundErrorCode = 302)
    public Response get(
            @ApiParam(value = "The namespace under which action is grouped namespace under which action is grouped",
                    required = true) @QueryParam
                    (DOMAIN) String domain,
            @ApiParam(value = "The action", required = true) @QueryParam(ACTION) String action) {
        // Passes the raw query values straight to the service; unlike the write paths, no
        // descriptor lookup or normalization happens on this route.
        NotificationConfiguration notificationConfig = getNotificationConfigService().getNotificationConfig(domain, action);
        // The found configuration is wrapped as a JSON Entity and returned with 200 OK.
        return Response.status(Status.OK).entity(Entity.entity(notificationConfig, MediaType.APPLICATION_JSON))
                .build();
    }

    /**
     * Retrieves notification config details
     *
     * @param skuName  SKU to be fetched
     * @return a response as returned from the service layer
     */
    @GET
    @Path("/sku/{skuName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the notification configuration details",
            notes = "Fetch notification configuration details for given SKU")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of notification configuration details")})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    @RxRestError(notFoundErrorCode = 302)
    public Response get(
            @ApiParam(value = "The sku name", required = true) @PathParam("skuName") String skuName) {
        // Null, empty and whitespace-only names are all rejected here with
        // IllegalArgumentException before any descriptor lookup.
        if (StringUtils.isBlank(skuName)) {
            throw new IllegalArgumentException("SKU name can't be null or blank in path parameter");
        }
        // The SKU name is mapped to a descriptor whose domain and action form the key used by the
        // same service lookup as the query-parameter GET.
        CognitiveActionDescriptor actionDescriptor = CognitiveActionDescriptor.getEnum(skuName);
        final String domain = actionDescriptor.getDomain();
        final String action = actionDescriptor.getAction();
        NotificationConfiguration notificationConfig = getNotificationConfigService().getNotificationConfig(domain, action);
        return Response.status(Status.OK).entity(Entity.entity(notificationConfig, MediaType.APPLICATION_JSON))
                .build();

    }

    /**
     * Updates the notification config details
     *
     * @param notificationConfig for persistence.
     * @param uriInfo           {@link UriInfo} for the request
     * @return a response as returned from the service layer
     */
    @PUT
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Updates the notification configuration",
            notes = "Updates the notification configuration for given action type")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO CONTENT: " +
            "Successful updation of notification configuration for given action type")})
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    @RxRestError(notFoundErrorCode = 302)
    public Response put(
            @ApiParam(value = "The Notification Configuration Object", required = true) NotificationConfiguration
                    notificationConfig,
            @Context UriInfo uriInfo) {
        // Same normalization as create, so an update can only target a domain and action pair
        // known to CognitiveActionDescriptor.
        populateAdditionalFields(notificationConfig);
        getNotificationConfigService().updateNotificationConfig(notificationConfig);
        URI uri = uriInfo.getAbsolutePathBuilder().queryParam(DOMAIN, notificationConfig.getDomain())
                .queryParam(ACTION, notificationConfig.getAction())
                .build();
        // Answers 200 OK with a Location header and no entity.
        return Response.ok().location(uri).build();
    }

    /**
     * Updates the notification config details
     *
     * @param skuName           required SKU name
     * @param notificationConfig for persistence.
     * @param uriInfo           {@link UriInfo} for the request
     * @return a response as returned from the service layer
     */
    @PUT
    @Path("/sku/{skuName}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Updates the notification configuration",
            notes = "Updates the notification configuration for given SKU")
    @ApiResponses(value = {@ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO CONTENT: " +
            "Successful updation of notification configuration for given SKU")})
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    @RxRestError(notFoundErrorCode = 302)
    public Response put(
            @ApiParam(value = "The SKU name", required = true) @PathParam("skuName") @NotNull String skuName,
            @ApiParam(value = "The Notification Configuration Object", required = true) NotificationConfiguration
                    notificationConfig,
            @Context UriInfo uriInfo) {
        // As in the SKU create, the path's SKU overrides domain and action in the body before the
        // update.
        populateAdditionalFields(skuName, notificationConfig);
        getNotificationConfigService().updateNotificationConfig(notificationConfig);
        URI uri = uriInfo.getAbsolutePathBuilder().queryParam(DOMAIN, notificationConfig.getDomain())
                .queryParam(ACTION, notificationConfig.getAction())
                .build();
        // Location is the /sku/{skuName} path plus the resolved domain and action query
        // parameters.
        return Response.ok().location(uri).build();
    }

    /**
     * Resolves the descriptor from the body's own domain and action, then applies the shared field
     * population.
     */
    private void populateAdditionalFields(NotificationConfiguration notificationConfig) {
        final CognitiveActionDescriptor actionDescriptor = CognitiveActionDescriptor.getEnum(notificationConfig
                .getDomain(), notificationConfig.getAction());
        // A pair with no matching descriptor stops the request here with RxApplicationException
        // 8790, whose message names both values.
        if (actionDescriptor == null) {
            final String erroMessage = String.format("No action descriptor was found for domain [%s] " +
                            "and action [%s].",
                    notificationConfig.getDomain(),
                    notificationConfig.getAction());
            throw new RxApplicationException(8790, erroMessage);
        }
        populateAdditionalFields(notificationConfig, actionDescriptor);
    }

    /**
     * The serviceName argument receives the SKU name from the path; the descriptor comes from that
     * name alone, and this overload does no null check of its own.
     */
    private void populateAdditionalFields(String serviceName, NotificationConfiguration notificationConfig) {
        final CognitiveActionDescriptor actionDescriptor = CognitiveActionDescriptor.getEnum(serviceName);
        populateAdditionalFields(notificationConfig, actionDescriptor);
    }

    /**
     * Overwrites server-derived fields on the caller's object in place; domain and action are set
     * from the descriptor first, and period is then computed from the period the client sent.
     */
    private void populateAdditionalFields(NotificationConfiguration notificationConfig, CognitiveActionDescriptor actionDescriptor) {
        notificationConfig.setDomain(actionDescriptor.getDomain());
        notificationConfig.setAction(actionDescriptor.getAction());
        // For example, ChatbotPerUser with no period sent yields MONTHLY, while any other
        // descriptor yields UNLIMITED whatever the client asked for.
        notificationConfig.setPeriod(getPeriodByCognitiveActionDescriptor(notificationConfig, actionDescriptor));
        notificationConfig.setOperation(getOperationByCognitiveActionDescriptor(actionDescriptor));
        // Only ChatbotPerUser gets the GUID; for every other descriptor the eventStatisticsGuid
        // field keeps whatever value the body carried.
        if (actionDescriptor == CognitiveActionDescriptor.ChatbotPerUser) {
            notificationConfig.setEventStatisticsGuid(NOTIFICATION_EVENT_STATISTICS_GUID);
        }
    }

    /**
     * DISTINCT for ChatbotPerUser and COUNT for every other descriptor; the client's operation
     * value is never kept.
     */
    private NotificationConfiguration.Operation getOperationByCognitiveActionDescriptor(CognitiveActionDescriptor actionDescriptor) {
        return actionDescriptor == CognitiveActionDescriptor.ChatbotPerUser ?
                NotificationConfiguration.Operation.DISTINCT :
                NotificationConfiguration.Operation.COUNT;
    }

    /**
     * Only ChatbotPerUser may choose its period: null or UNLIMITED becomes MONTHLY and any other
     * client value is kept as sent. Every other descriptor is forced to UNLIMITED.
     */
    private NotificationConfiguration.Period getPeriodByCognitiveActionDescriptor(NotificationConfiguration
                                                                                          notificationConfig, CognitiveActionDescriptor actionDescriptor) {
        return actionDescriptor == CognitiveActionDescriptor.ChatbotPerUser ?
                (notificationConfig.getPeriod() == null || notificationConfig.getPeriod() == NotificationConfiguration
                        .Period.UNLIMITED ? NotificationConfiguration.Period.MONTHLY : notificationConfig.getPeriod()) :
                NotificationConfiguration.Period.UNLIMITED;
    }


    /**
     * Looked up from ServiceLocator on each call rather than stored in a field, so each endpoint
     * invocation uses whatever service the locator returns at that moment.
     */
    private NotificationConfigService getNotificationConfigService() {
        return ServiceLocator.getNotificationConfigService();
    }

}
