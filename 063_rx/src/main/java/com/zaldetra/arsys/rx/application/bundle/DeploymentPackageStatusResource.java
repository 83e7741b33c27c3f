/*
 * Exposes a read-only JSON GET endpoint that reports the deployment status of a package or bundle,
 * identified by a GUID taken from the URL path. Only administrators with application licensing may
 * call it, and it runs in a read-only instance transaction. The lookup is handed to the bundle
 * deploy service from the service locator, and whatever that service returns becomes the response
 * body.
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
 * Resource to fetch status of package in deployment.
 */
@Path("rx/application/bundle/deploymentpackage/status")
@Api(value = "DeploymentPackageStatusResource for managing deployment packages' status")
public class DeploymentPackageStatusResource implements RestfulResource {

    /**
     * This methods returns status of package/bundle in deployment
     */
    @GET
    @Path("{guid}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Returns status of package/bundle", notes = "Returns status of package/bundle provided package guid.")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval") })
    @AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxInstanceTransactional(readOnly = true)
    public Response get(  @ApiParam(value = "Bundle GUID or package registry id", required = true) @PathParam("guid") String packageGuid)  {
        // The service is looked up on each request, and the class holds no fields, so no state is
        // kept between calls.
        BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
        // The path segment is passed on exactly as received, and the service result is wrapped in
        // a 200 OK response that is serialized as JSON.
        return Response.ok(bundleDeployService.getDeploymentStatusByGuid(packageGuid)).build();
    }

}
