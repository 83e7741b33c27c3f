package com.zaldetra.arsys.rx.application.connector;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;
import com.zaldetra.arsys.rx.services.connector.domain.ConnectorOperationDescriptor;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * ConnectorOperationResource is a RESTFUL resource for executing the connector
 * operations.
 *
 */
@Path("/rx/application/connector")
@Api(value="ConnectorOperationResource for executing connector operations")
public class ConnectorOperationResource implements RestfulResource {
    
    /**
     * Connector Service used by this Resource.
     */
    private ConnectorService connectorService;
    /**
     * Returns the connector service, looking it up on first use.
     */
    public ConnectorService getConnectorService(){
        if ( connectorService == null ) {
            connectorService = ServiceLocator.getConnectorService();
        }
        return connectorService;
    }
    
    /**
     * Gets the ConnectorOperationDescriptor for the input parameters from Rest
     * @param aliasName alias parameter
     * @param aliasType alias Type parameter
     * @param operationName operation name parameter
     * @param bundleId bundle id parameter
     * @return response holding the ConnectorOperationDescriptor for the input parameters from Rest
     */
    @GET
    @Path("/operation")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the connector operation descriptor")
    @ApiResponses({
        @ApiResponse(code = 200,
        message = "OK: Successful retrieval", response = ConnectorOperationDescriptor.class)
    })
    @AccessControlledMethod(promoteStructAdmin = true, 
                            authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxInstanceTransactional(readOnly = true)           
    public Response getConnectorOperationDescriptor(
            @ApiParam(value="The alias name", required=true) @QueryParam("aliasName") String aliasName,
            @ApiParam(value="The alias type", required=true) @QueryParam("aliasType") String aliasType,
            @ApiParam(value="The operation name", required=true) @QueryParam("operationName") String operationName,
            @ApiParam(value="The bundle id", required=true) @QueryParam("bundleId") String bundleId ) {
        // Always answers 200 with whatever descriptor the service returns. All four values go to
        // the service unchecked. The Swagger required flags only document the API. JAX-RS passes
        // null for any query parameter that is absent.
        return Response.status(Status.OK).
                entity(getConnectorService().getConnectorOperationDescriptorByAliasNameAndOperationName(aliasName, aliasType ,operationName, bundleId)).build();
    }
}
