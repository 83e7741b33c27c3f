/*
 * Exposes REST endpoints under rx/application/remoteserver to register, list, update and
 * unregister remote servers and to list a server's connectors. Every handler delegates to the
 * RemotingService fetched through ServiceLocator, and the resource keeps no state of its own
 * between requests. Creating, listing and reading connectors require only a valid user, while
 * update and delete require an administrator and are also allowed in a server group. The two GET
 * handlers run in read-only transactions and the three writing handlers in writable ones. Listing
 * masks each server's password before the response leaves the resource.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectorDescriptor;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Provides REST APIs for managing remote servers
 *
 */
@Path("rx/application/remoteserver")
@Api("RemoteServerResource for managing remote servers")
public class RemoteServerResource implements RestfulResource {

    /**
     * Creates the remote server
     *
     * @param uriInfo
     *            URI info
     * @param remoteServer
     *            The remote server
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets remoting server descriptor", notes = "Gets remoting server descriptor")
    @ApiResponses(value = {
            @ApiResponse(code = 201, message = "CREATED: Successful  creation") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response post(@Context UriInfo uriInfo, @ApiParam(
            value = "The remote server", required = true) RemoteServer remoteServer)
    {
        // The service registers the submitted server as received, with no @Valid check here unlike
        // put, and returns the registered server whose id is then used for the Location header.
        RemoteServer registeredServer = getRemotingService().registerRemoteServer(remoteServer);
        // The new server's URI is the request's absolute path plus the assigned id, so a POST to
        // .../rx/application/remoteserver that yields id abc gives a Location of
        // .../rx/application/remoteserver/abc.
        URI uri = uriInfo.getAbsolutePathBuilder().path(registeredServer.getId()).build();
        // Answers 201 Created with only the Location header and no body, so a client must follow
        // the URI or list the servers to see the stored fields.
        return Response.created(uri).build();
    }

    /**
     * Looks the service up on every call rather than caching it in a field, so each handler uses
     * whatever instance ServiceLocator currently returns.
     */
    private RemotingService getRemotingService() {
        return ServiceLocator.getRemotingService();
    }

    /**
     * Unregisters the remote server
     *
     * @param remoteServerId
     *            The remote server id
     * @param uriInfo
     *            URI info
     */
    @DELETE
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{remoteServerId}")
    @ApiOperation(value = "Unregisters the remote server",
            notes = "Unregisters the remote server provided remote server id.")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true,
            licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void delete(@ApiParam(value = "The remote server id", required = true)
    @PathParam("remoteServerId") String remoteServerId, @Context UriInfo uriInfo) {
        // The id comes straight from the path, and an unknown id surfaces through whatever the
        // service throws, mapped by the RxRestError annotation. The method returns void, so JAX-RS
        // sends an empty response on success.
        getRemotingService().unregisterRemoteServer(remoteServerId);
    }

    /**
     * Updates the remote connectors
     *
     * @param remoteServerId
     *            the id of remote server
     * @param uriInfo
     *            URI info
     * @param remoteServer
     *            The remote server
     */
    @PUT
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("/{remoteServerId}")
    @ApiOperation(value = "Updates/reloads the remote connectors",
            notes = "Updates/reloads the remote connectors provided remote server and it's id")
    @ApiResponses(value = { @ApiResponse(
            code = 204, message = "NO CONTENT: Successful updation of remote connectors") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, allowOperationInServerGroup = true,
            licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void put(
            @ApiParam(value = "The remote server id", required = true) @PathParam("remoteServerId") String remoteServerId,
            @Context UriInfo uriInfo, @ApiParam(
                    value = "The remote server", required = true) @Valid RemoteServer remoteServer)
    {
        AdminHeader header = new AdminHeader();
        header.setLocale(Locale.ENGLISH);
        header.setGlobalSpace(Boolean.FALSE);
        // The path id overwrites any id in the request body, so the URL alone decides which server
        // is updated, even if the body carries a different id.
        remoteServer.setId(remoteServerId);
        // The updated server object is passed whole to the service, which reloads its connectors
        // according to the operation's documentation, and nothing is returned to the caller.
        getRemotingService().updateRemoteServer(remoteServer);
    }

    /**
     * Retrieves the remote servers
     *
     * @param uriInfo
     *            URI info
     * @return Collection of remote servers
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @ApiOperation(value = "Gets the remote servers", notes = "Retrieves the remote servers",
            responseContainer = "Collection")
    @ApiResponses(value = { @ApiResponse(code = 200,
            message = "OK: Successful retrieval of remote servers", response = RemoteServer.class) })
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser,
    licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public Collection<RemoteServer> get(@Context UriInfo uriInfo) {
        // The list comes from a health check of the registered servers rather than a plain read.
        // Each returned object then has its password replaced with the fixed mask "****" before
        // serialization, so no stored password reaches the client. Because the same objects are
        // modified in place, anything else holding them also sees the mask.
        List<RemoteServer>  remoteServerList = getRemotingService().checkRemoteServersHealth();
        //Hide server passwords
        remoteServerList.forEach(remoteServer -> remoteServer.setPassword("****"));
        return remoteServerList;
    }

    /**
     * Retrieves the remote servers connectors
     *
     * @param remoteServerId
     *            The remote server id
     * @param uriInfo
     *            URI info
     * @return List of connector descriptors of the remote server
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{remoteServerId}/connectors")
    @ApiOperation(value = "Gets the remote servers connectors",
            notes = "Retrieves the remote servers connectors provided remote server id",
            responseContainer = "List")
    @ApiResponses(value = { @ApiResponse(
            code = 200, message = "OK: Successful retrieval of remote servers connectors",
            response = ConnectorDescriptor.class) })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser,
    licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public List<ConnectorDescriptor> getConnectors(
            @ApiParam(value = "The remote server id", required = true) @PathParam("remoteServerId") String remoteServerId,
            @Context UriInfo uriInfo)
    {
        // The path id is passed through unchanged and the service's list is returned as is, with
        // no masking or filtering applied in this resource.
        List<ConnectorDescriptor> connectorDescriptors = getRemotingService().getConnectors(remoteServerId);
        return connectorDescriptors;
    }

}
