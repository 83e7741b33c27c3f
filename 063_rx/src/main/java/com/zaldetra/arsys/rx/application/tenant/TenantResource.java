/*
 * Exposes tenant management as JAX-RS endpoints under rx/application/tenant. They read the
 * caller's tenancy info, read, create, update and delete a tenant by name, and read a tenant's
 * error details. Each handler only delegates to a TenantService got through getTenantService, so
 * the class keeps no tenant state of its own. Annotations on each method set the transaction mode
 * (read-only for the GETs), the required authorization level and, for four methods, a not-found
 * error code of 303.
 */
package com.zaldetra.arsys.rx.application.tenant;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.tenant.TenantService;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantErrorDetails;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.util.Map;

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

import org.springframework.beans.factory.annotation.Autowired;

@Path("rx/application/tenant")
@Api("TenantResource for managing tenants")
public class TenantResource implements RestfulResource {

    /**
     * Injected by Spring, but getTenantService overwrites it on every call, so handlers always
     * work with the ServiceLocator instance, not the injected one.
     */
    @Autowired
    private TenantService tenantService;

    /**
     * Looks the service up through ServiceLocator on each call and stores it in the field before
     * returning it; every handler goes through here rather than reading the field.
     */
    private TenantService getTenantService() {

        tenantService = ServiceLocator.getTenantService();

        return tenantService;
    }

    /**
     * Gets the tenancy info for the current logged in user
     * 
     * @return The tenancy info
     */
    @GET
    @Path("/tenant-info")
    @ApiOperation(
            value = "Gets the tenancy information for the current logged in user",
            notes = "Retrieves the tenancy information for the current logged in user",
            responseContainer = "Map")
    @ApiResponses(value = {
                           @ApiResponse(code = 200, message = "OK: Successful retrieval of tenancy information for the current logged in user")
    })
    @Produces({
               MediaType.APPLICATION_JSON
    })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxRestError(notFoundErrorCode = 303)
    public Map<String, Object> get() {

        // Takes no input; which user's tenancy the returned map describes is left to the service,
        // and the map is written out as JSON.
        return getTenantService().getTenancyInfo();
    }

    /**
     * Gets the tenant based on name
     * 
     * @param name Tenant name
     * @return The tenant
     */
    @GET
    @Produces({
               MediaType.APPLICATION_JSON
    })
    @Path("{name}")
    @ApiOperation(value = "Gets the tenant", notes = "Retrieves the tenant provided tenant name")
    @ApiResponses(value = {
                           @ApiResponse(code = 200, message = "OK: Successful retrieval of tenant")
    })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxRestError(notFoundErrorCode = 303)
    public Tenant get(@ApiParam(
            value = "The name",
            required = true) @PathParam("name") String name) {

        // The {name} path segment is passed to the service unchanged; a request for /tenant-info
        // reaches the literal-path method above instead, because JAX-RS prefers the template with
        // more literal characters.
        return getTenantService().getTenant(name);
    }

    /**
     * Creates a tenant
     * 
     * @param uriInfo
     * @param tenant
     * @return Response pointing to the created tenant
     */
    @POST
    @Consumes({
               // The JSON request body is bound to the tenant parameter, which also supplies the
               // name used in the Location URI below.
               MediaType.APPLICATION_JSON
    })
    @ApiOperation(value = "Creates the tenant", notes = "Creates the tenant provided tenant data")
    @ApiResponses(value = {
                           @ApiResponse(code = 201, message = "CREATED: Successful  creation of tenant")
    })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
                            checkSchemaForSpecialAccess = true,
                            allowOperationInServerGroup = true,
                            licensing = LicensingLevel.Application)
    public Response post(@Context UriInfo uriInfo,
                         @ApiParam(value = "The tenant", required = true) Tenant tenant) {

        // The service runs first, so if creation throws, no URI is built and no 201 response is
        // sent.
        getTenantService().createTenant(tenant);
        // Appends the tenant name to the request's absolute path, e.g. a POST to
        // .../rx/application/tenant for a tenant named t1 gives .../rx/application/tenant/t1,
        // which is the route served by get(name).
        URI uri = uriInfo.getAbsolutePathBuilder().path(tenant.getName()).build();

        // Sends 201 Created with that URI as the Location header and no body.
        return Response.created(uri).build();
    }

    /**
     * Update tenant
     * 
     * @param name Tenant name
     * @param tenant Tenant data
     */
    @PUT
    @Path("{name}")
    @Consumes({
               MediaType.APPLICATION_JSON
    })
    @ApiOperation(value = "Updates the tenant", notes = "Updates the tenant provided tenant name and tenant data")
    @ApiResponses(value = {
                           @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of tenant")
    })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
                            checkSchemaForSpecialAccess = true,
                            allowOperationInServerGroup = true,
                            licensing = LicensingLevel.Application)
    @RxRestError(notFoundErrorCode = 303)
    public void put(@ApiParam(value = "The tenant name", required = true) @PathParam("name") String name,
                    @ApiParam(value = "The tenant", required = true) Tenant tenant) {

        // The path name selects which tenant to change and the body holds the new data; both go to
        // the service as given, and the void return sends an empty response.
        getTenantService().updateTenant(name, tenant);
    }

    /**
     * Deletes a tenant
     * 
     * @param name Tenant name
     */
    @DELETE
    @Path("{name}")
    @ApiOperation(value = "Deletes the tenant", notes = "Deletes the tenant provided tenant name")
    @ApiResponses(value = {
                           @ApiResponse(code = 200, message = "OK: Successful deletion of tenant")
    })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
                            checkSchemaForSpecialAccess = true,
                            allowOperationInServerGroup = true,
                            licensing = LicensingLevel.Application)
    @RxRestError(notFoundErrorCode = 303)
    public void delete(@ApiParam(value = "The tenant name", required = true) @PathParam("name") String name) {

        // Only the path name is needed; whatever the service throws is left to the framework and
        // the RxRestError settings, since nothing is caught here.
        getTenantService().deleteTenant(name);
    }

    /**
     * Gets the tenant error details
     * 
     * @param name Tenant name
     * @return The tenant error details
     */
    @GET
    @Produces({
               MediaType.APPLICATION_JSON
    })
    @Path("{name}/errordetails")
    @ApiOperation(value = "Gets the error details", notes = "Retrieves the error details provided tenant name")
    @ApiResponses(value = {
                           @ApiResponse(code = 200, message = "OK: Successful retrieval of tenant error details",
                                        response = TenantErrorDetails.class)
    })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
                            allowOperationInServerGroup = true)
    public TenantErrorDetails getErrorDetails(@ApiParam(
            value = "The tenant name",
            required = true) @PathParam("name") String name) {

        // Unlike the write methods, this route needs Administrator access but sets neither the
        // schema special-access check nor an application licensing level.
        return getTenantService().getTenantErrorDetails(name);
    }

}
