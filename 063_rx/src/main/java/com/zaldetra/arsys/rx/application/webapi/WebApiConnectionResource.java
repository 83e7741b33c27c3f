/*
 * Exposes a JSON REST endpoint for creating, reading, updating and deleting web API connection
 * records, and hands each request to the connection service. Every endpoint requires Administrator
 * authorization. Each handler runs inside an instance transaction: reads are read-only, and writes
 * are writable with a 120 second timeout. No state is kept between requests, and each call fetches
 * the service through the package-private accessor at the bottom.
 */
package com.zaldetra.arsys.rx.application.webapi;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.webapi.WebApiConnectionService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiConnection;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * Defines the resource web api for managing web api connection configuration.
 * Exposes CRUD operation for accessing, deleting and updating web api connection data
 *
 */
@Path("/rx/application/webapi/connection")
@Api(value = "WebApiConnectionResource for managing web API connections")
public class WebApiConnectionResource implements RestfulResource {

    /**
     * Creates a connection from the JSON body and answers 201 Created, with a Location header
     * pointing at the new record so that clients can GET it straight away.
     */
    @POST
    @Consumes({"application/json"})
    @ApiOperation(value = "Creates the web API connection", notes = "Creates the web API connection provided web api connection data")
    @ApiResponses(value = {@ApiResponse(code = 201, message = "CREATED: Successful  creation of web API connection") })
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public Response post(@ApiParam(value = "The ", required = true) final WebApiConnection webApiConnection,
                         @Context final UriInfo uriInfo) {

        // The service assigns the guid; the body does not supply it, and the Location URI depends
        // on it.
        final String guid = getWebApiConnectionService().add(webApiConnection);
        // The request's base URI is joined to the resource path, and build fills {guid} with the
        // new value, so a guid g yields base/rx/application/webapi/connection/g.
        final URI uri = UriBuilder.fromUri(uriInfo.getBaseUri())
                .path("/rx/application/webapi/connection/{guid}").build(guid);
        return Response.created(uri).build();
    }

    /**
     * Replaces the stored connection named in the path with the data in the body.
     */
    @PUT
    @Path("{guid}")
    @Produces("application/json")
    @ApiOperation(value = "Updates the web API connection", notes = "Updates the web API connection provided web api connection data and config guid")
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO CONTENT: Successful updation of web API connection") })
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public Response put(@ApiParam(value = "The web api connection", required = true) final WebApiConnection webApiConnection,
                        @ApiParam(value = "The config guid", required = true) @PathParam("guid") final String configGuid) {
        // The path guid overwrites any id in the body, so the URL alone decides which record is
        // updated.
        webApiConnection.setId(configGuid);
        getWebApiConnectionService().update(webApiConnection);
        return Response.ok().build();

    }

    /**
     * Returns the connection for the guid exactly as the service supplies it, as the JSON entity
     * of a 200 response.
     */
    @GET
    @Path("{guid}")
    @Produces({"application/json"})
    @ApiOperation(value = "Gets the web api connection", notes = "Retrieves the web api connection provided guid")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of web api connection") })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public Response get(@ApiParam(value = "The guid", required = true) @PathParam("guid") final String guid) {
        final WebApiConnection webApiConnection = getWebApiConnectionService().getByGuid(guid);
        return Response.status(Status.OK).entity(webApiConnection).build();
    }

    /**
     * Removes the connection named by the guid; the method returns no body.
     */
    @DELETE
    @Path("{guid}")
    @ApiOperation(value = "Deletes the web api connection", notes = "Deletes the web api connection provided guid")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful deletion of web api connection") })
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator)
    public void delete(@ApiParam(value = "The guid", required = true) @PathParam("guid") final String guid) {
        getWebApiConnectionService().deleteByGuid(guid);
    }

    /**
     * Every handler gets the service through this one lookup, so a subclass in the same package
     * can override it to supply another service.
     */
    WebApiConnectionService getWebApiConnectionService(){
        return ServiceLocator.getWebApiConnectionService();
    }
}
