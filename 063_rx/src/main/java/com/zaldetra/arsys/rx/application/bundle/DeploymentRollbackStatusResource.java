/*
 * Serves a read-only GET at rx/application/bundle/deploymentrollback/status/{guid} that reports
 * how a package's deployment stands, keyed by bundle GUID or package registry id. Access is
 * limited to administrators with application licensing, with the schema also checked for special
 * access, and the call runs in a read-only transaction. The status comes from the bundle deploy
 * service, which is looked up through ServiceLocator, and is sent back wrapped in a 200 response.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * REST resource for managing bundle rollback status.
 */
@Path("rx/application/bundle/deploymentrollback/status")
@Api(value = "DeploymentRollbackStatusResource for managing bundle rollback status")
public class DeploymentRollbackStatusResource implements RestfulResource
{
    
    /**
     * Returns status of rollback of package/bundle.
     * 
     * @param packageGuid The bundle guid or package registry id.
     * @return A response carrying the deployment status for the given package.
     */
    @GET
    @Path("{guid}")
    @Produces({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "Returns status of rollback of package/bundle", notes = "Returns status of package/bundle provided package guid.")
    @ApiResponses(value =
    {
        @ApiResponse(code = 200, message = "OK: Successful retrieval"),
    })
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator,
        licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxInstanceTransactional(readOnly = true)
    public Response get(@ApiParam(value = "Bundle GUID or package registry id", required = true) @PathParam("guid") String packageGuid)
    {
        // The service is fetched from ServiceLocator on every request rather than kept in a field,
        // so this resource holds no state between calls.
        BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
        // Response.ok fixes the HTTP status at 200 with the status object as the JSON entity, and
        // nothing here inspects the result, so the status code never depends on what the lookup
        // returns.
        return Response.ok(bundleDeployService.getDeploymentStatusByGuid(packageGuid)).build();
    }
    
}
