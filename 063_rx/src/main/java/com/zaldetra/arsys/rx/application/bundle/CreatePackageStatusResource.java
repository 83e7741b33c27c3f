/*
 * Answers GET requests for the status of a package creation, keyed by a package registry id, and
 * adds a URL from which the package can be fetched. get first loads the deployment package
 * descriptor only to learn the package name. getCreatePackageStatus then loads the status by the
 * same id and fills in the export URL. The bundle deploy service is stored in an instance field by
 * get and read by the helper, so the helper depends on get having run first.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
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
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

@Path("rx/application/bundle/createpackagestatus")
@Api(value = "CreatePackageStatusResource for managing created packages")
public class CreatePackageStatusResource implements RestfulResource {

    /**
     * Injected by JAX-RS for the current request; its base URI is the prefix of the export URL.
     */
    @Context
    private UriInfo uri;
    
    /**
     * Assigned on each get call rather than at construction, so it stays null until get runs.
     */
    private BundleDeployService bundleDeployService;

    /**
     * Sits between the base URI and the package name; the trailing slash keeps the two apart.
     */
    private static final String DEPLOYMENT_PACKAGE_URI =
            "rx/application/bundle/deploymentpackage/";

    @GET
    @Path("{packageRegistryId}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, licensing = AccessControlledMethod.LicensingLevel.Application)
    @ApiOperation(value = "Gets the requested created package",
            notes = "Retrieves the requested created package provided package registry id")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval", response = CreatePackageStatus.class) })
    public CreatePackageStatus get(
            @ApiParam(value = "The package registry id",
                    required = true) @PathParam("packageRegistryId") final String packageRegistryId) {
        this.bundleDeployService = ServiceLocator.getBundleDeployService();
        // The descriptor's package name becomes a segment of the export URL built below.
        PackageDescriptor packageDescriptor =
                this.bundleDeployService.getDeploymentPackage(packageRegistryId);
        CreatePackageStatus createPackageStatus =
                getCreatePackageStatus(packageDescriptor.getPackageName(),
                        packageRegistryId);
        return createPackageStatus;
    }

    /**
     * Loads the create package status and sets its package export url.
     *
     * @param packageName the package name
     * @param packageRegistryId the package registry id
     * @return the create package status
     */
    private CreatePackageStatus getCreatePackageStatus(final String packageName,
            final String packageRegistryId) {
        CreatePackageStatus createPackageStatus =
                this.bundleDeployService.getCreatePackageStatusByGuid(packageRegistryId);
        StringBuilder strb = new StringBuilder();
        strb.append(this.uri.getBaseUri()).append(DEPLOYMENT_PACKAGE_URI).append(packageName)
                .append("/").append(packageRegistryId);
        createPackageStatus.setPackageExportUrl(strb.toString());
        return createPackageStatus;
    }
}
