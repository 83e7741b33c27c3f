/*
 * Serves create, read, update and delete of event statistics definitions over HTTP, passing each
 * operation to an EventService that is looked up on first use and then reused. Creating answers
 * 201 with a location built from the definition's own name. Updating first checks that the name in
 * the path matches the name in the body, then tells the service whether the request carried the
 * optimistic-lock override header. Reading is marked read-only and cacheable, while the three
 * writing methods run in non-read-only definition transactions, and all four require
 * sub-administrator access.
 */
package com.zaldetra.arsys.rx.application.event;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxCacheControl;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Collections;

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
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Event statistics definition REST resource
 */
@Path(EventStatisticsDefinitionResource.URI_PATH)
@Api(value="EventStatisticsDefinitionResource for managing event statistics definitions")
public class EventStatisticsDefinitionResource implements RestfulResource
{
	
    /**
     * Base path for every endpoint here; the item endpoints append "/{name}" to it.
     */
    public static final String URI_PATH = "rx/application/event/eventstatisticsdefinition";
    /**
     * Only the presence of this request header matters; its value is never read.
     */
    private static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";
    
    private EventService eventService;

    /**
     * The service is fetched from the ServiceLocator the first time it is needed and kept in the
     * field, so later calls on this instance skip the lookup.
     */
    private EventService getEventService()
    {
        if(eventService == null)
        {
            eventService = ServiceLocator.getEventService();
        }

        return eventService;
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value ="Creates the event statistics definition",
       notes ="Creates the event statistics definition"
      )
      @ApiResponses(value = { 
        @ApiResponse(code = 201, message = "CREATED: Successful  creation of event statistics definition")
      })
    @RxDefinitionTransactional(readOnly=false)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator,
                         promoteStructAdmin  = true,
                         checkOverlayAccess  =true,
                         designCall = true)
    public Response post(@Suspended final AsyncResponse asyncResponse,
            @Context UriInfo uriInfo, 
            @ApiParam(value = "The event statistics definition", required = true) @NotNull @Valid EventStatisticsDefinition eventStatisticsDefinition)
    {
        // The service is called before the URI is built, so if creation throws, no location is
        // produced and the exception propagates instead of a 201.
        getEventService().createEventStatisticsDefinition(eventStatisticsDefinition);
        // The location uses the name from the request body, appended to the request's absolute
        // path, so a definition named "orders" yields ".../eventstatisticsdefinition/orders".
        URI uri = uriInfo.getAbsolutePathBuilder().path(eventStatisticsDefinition.getName()).build();
        return Response.created(uri).build();
    }
	
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(value ="Updates the event statistics definition",
       notes ="Updates the event statistics definition with given event statistics name and definition"
      )
      @ApiResponses(value = { 
        @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of event statistics definition")
      })
    @RxDefinitionTransactional(readOnly=false)
    @RxRestError(notFoundErrorCode = 1951)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator,
                         promoteStructAdmin  = true,
                         checkOverlayAccess  =true,
                         designCall = true)
    public void put(@Suspended final AsyncResponse asyncResponse,
    		@ApiParam(value = "The name", required = true) @PathParam("name") String name,
    		@ApiParam(value = "The event statistics definition", required = true) @NotNull @Valid EventStatisticsDefinition eventStatisticsDefinition,
    		@Context HttpHeaders headers)
    {
        // Runs before any service call, so a body whose name differs from the path name is
        // rejected without touching stored definitions.
        validatePut(name,eventStatisticsDefinition);
        // Any occurrence of the header, even with an empty value, sets the flag to true.
        boolean overrideOptimisticLock = headers.getRequestHeaders().containsKey(OVERRIDE_OPTIMISTIC_LOCK);
        getEventService().updateEventStatisticsDefinition(eventStatisticsDefinition, overrideOptimisticLock);
    }
    
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(value ="Gets the event statistics definition",
       notes ="Gets the event statistics definition for given name of event statistics definition"
     )
     @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval event statistics definition", response = EventStatisticsDefinition.class) })
    @RxDefinitionTransactional(readOnly=true)
    @RxRestError(notFoundErrorCode = 1951)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator,
                            promoteStructAdmin  = true)
    @RxCacheControl(maxAge=31536000)
    public EventStatisticsDefinition get(@ApiParam(value = "The name", required = true) @PathParam("name") String name)
    {
        // A missing name surfaces as not-found code 1951 per the annotation, and successful
        // responses may be cached for 31536000 seconds, that is 365 × 24 × 3600, or one year.
        return getEventService().getEventStatisticsDefinition(name);
    }

    @DELETE
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    @ApiOperation(value ="Deletes the event statistics definition",
       notes ="Deletes the event statistics definition provided the name"
      )
      @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "OK: Successful deletion of event statistics definition")
      })
    @RxDefinitionTransactional(readOnly=false)
    @RxRestError(notFoundErrorCode = 1951)
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator,
                            promoteStructAdmin  = true,
                            checkOverlayAccess  =true,
                            designCall = true)
    public void delete(@Suspended final AsyncResponse asyncResponse,
    		@ApiParam(value = "The name", required = true) @PathParam("name") String name)
    {
        // Deletion is by name only; an unknown name is reported with not-found code 1951 as
        // declared on this method.
        getEventService().deleteEventStatisticsDefinition(name);
    }
    
    /**
     * Guards update so the path cannot be used to rename a definition: the name in the URL and the
     * name inside the body must refer to the same definition.
     */
    private void validatePut(String eventStatisticsName, EventStatisticsDefinition eventStatisticsDefinition)
    {
        // Comparison goes through Definition.areDefinitionNamesEquivalent rather than plain string
        // equality, so whatever that method treats as the same name passes.
        if(!Definition.areDefinitionNamesEquivalent(eventStatisticsName, eventStatisticsDefinition.getName()))
        {
            // Fails with error code 13518, an empty set of violations and no message arguments.
            throw new RxConstraintViolationException(13518, Collections.emptySet(), new Object[0]);
        }

    }
 
}
