/*
 * Serves a REST endpoint at rx/application/connectioninstance/{connectorType}, where GET reads and
 * PUT updates the connection instances of the connector type named in the path. Both handlers take
 * the connector type straight from the path segment and pass it to the RemotingService that
 * ServiceLocator returns. The class keeps no fields, so requests share no state here. Access
 * checks, transactions and error mapping are declared through annotations rather than coded in the
 * method bodies, and the GET is marked read-only while the PUT is writable with a timeout of 120.
 */
package com.zaldetra.arsys.rx.application.remoting;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.remoting.RemotingService;
import com.zaldetra.arsys.rx.services.remoting.domain.ConnectionInstance;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Connection Instance Resource class implements the methods to get and update
 * the connection instances of a connector type.
 */
@Api(value = "ConnectionInstanceResource for managing connection instances of various connection types")
@Path("rx/application/connectioninstance")
public class ConnectionInstanceResource implements RestfulResource {

    /**
     * Method to get connection instances
     * @param connectorType connector type
     * @return Collection<ConnectionInstance>
     */
    @ApiOperation(value="Gets the connection instance guids(owner keys)", notes="Retrieves the connection instance guids(owner keys) for given connector type", responseContainer = "Collection")
    @ApiResponses (value = {
    @ApiResponse(code = 200, message = "OK: Successful retrieval of connection instance guids", response = ConnectionInstance.class)
    })
    @RxInstanceTransactional(readOnly=true)
    @AccessControlledMethod(authorization=AuthorizationLevel.ValidUser, licensing=LicensingLevel.Application, checkSchemaForSpecialAccess=true)
    @RxRestError(internalServerErrorCode=1)
    @GET
    @Path("/{connectorType}")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<ConnectionInstance> get(@ApiParam(value="The connector type", required = true) @PathParam("connectorType") final String connectorType) {
        // The service's collection is returned unchanged and serialized to JSON by the JAX-RS
        // runtime. The connector type string is not checked here, so what happens for an unknown
        // or empty type is up to the service.
        return getRemotingService().getConnectionInstances(connectorType);
    }

    /**
     * Method to update connection instances
     * @param connectorType connector type
     * @param connectionInstances values to update
     * @return Response
     */
    @ApiOperation(value="Updates the list of connection instances", notes="Updates the list of connection instances of a connection type")
    @ApiResponses (value = {
    @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of connection instances")
    })
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(internalServerErrorCode=1)
    @PUT
    @Path("/{connectorType}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response put(
            @ApiParam(value = "The connector type", required = true) @PathParam("connectorType") final String connectorType,
            @ApiParam(value = "The connection instances", required = true)final Collection<ConnectionInstance> connectionInstances) {
        // The request-body collection goes to the service unaltered, with no check here for null,
        // empty or duplicate entries. Any exception from the service leaves this method before a
        // response is built.
        getRemotingService().updateConnectionInstances(connectorType, connectionInstances);
        // Response.ok() with no entity produces status 200 and an empty body once the update has
        // returned.
        return Response.ok().build();
    }

    /**
     * Method to return remoting service
     * @return RemotingService
     */
    private RemotingService getRemotingService() {
        // The service is fetched from the locator on every call instead of being held in a field,
        // which keeps the resource free of state.
        return ServiceLocator.getRemotingService();
    }
}
