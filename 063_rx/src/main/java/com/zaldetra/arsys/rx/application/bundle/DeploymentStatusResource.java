/*
 * Serves GET at rx/application/bundle/deploymentstatus/{packageRegistryId}, returning a package's
 * deployment status to sub-administrators within a read-only transaction. The path id goes to the
 * bundle deploy service's GUID-based lookup, the same service call the rollback status endpoint
 * makes. The resulting DeploymentStatus is returned as the method's value, so the JAX-RS runtime
 * turns it into the JSON response body. Unlike the rollback endpoint, this one needs only
 * sub-administrator authorization and sets no licensing level or special schema check.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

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
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * REST resource for managing status of deployment.
 */
@Path("rx/application/bundle/deploymentstatus")
@Api(value = "DeploymentStatusResource for managing status of deployment")
public class DeploymentStatusResource implements RestfulResource
{
    
    @Context
    private UriInfo uri;

    
    /**
     * Retrieves the deployment status of the requested package.
     * 
     * @param packageRegistryId The package registry id.
     * @param bundleVersion The bundle version; not used for the lookup.
     * @return The deployment status for the given package.
     */
    @GET
    @Path("{packageRegistryId}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Gets the requested bundle dependency map.", notes = "Retrieves the requested bundle dependency map provided package registry id and bundle version")
    @ApiResponses(value =
    {
        @ApiResponse(code = 200, message = "OK: Successful retrieval of bundle dependency map", response = DeploymentStatus.class),
    })
    @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator)
    @RxInstanceTransactional(readOnly = true)
    public DeploymentStatus get(@ApiParam(value = "The package registry id", required = true) @PathParam("packageRegistryId") String packageRegistryId,
                    @ApiParam(value = "The bundle version", required = true) @QueryParam("bundleVersion") String bundleVersion)
    {
        // The service is looked up through ServiceLocator on each call instead of being injected,
        // the same way the rollback status resource obtains it.
        BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
        // The registry id goes to the GUID-based lookup unchanged. Because the DeploymentStatus
        // object itself is returned rather than a built Response, JAX-RS picks the success status
        // and serializes the object as JSON.
        return bundleDeployService.getDeploymentStatusByGuid(packageRegistryId);
    }
    
}
