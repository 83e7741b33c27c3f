/*
 * Serves bundle descriptors over REST: three GET handlers read a descriptor by bundle id through
 * BundleService, and one POST handler creates a bundle through BundleDeployService and answers
 * with the new bundle's location. Every handler obtains its service through a private getter that
 * asks ServiceLocator afresh on each call. The getter also stores the result in a field, but that
 * field is the only state and no handler reads it directly. The read handlers differ in which
 * service method and boolean flags they pass, how the result is serialized, and which access and
 * transaction annotations apply.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.container.Suspended;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.server.JSONP;

@Path("/rx/application/bundle/bundledescriptor")
@Api(value = "BundleDescriptorResource to manage bundle descriptors")
public class BundleDescriptorResource implements RestfulResource {

  /**
   * Each field holds only the most recent lookup. The handlers use the getter's return value, so a
   * field that is still null is never read.
   */
  private BundleService bundleService;
  private BundleDeployService bundleDeployService;

  /**
   * The service is looked up again on every request rather than reused from the field, so the
   * instance returned is always the locator's current one.
   */
  private BundleService getBundleService() {
    this.bundleService = ServiceLocator.getBundleService();
    return this.bundleService;
  }

  private BundleDeployService getBundleDeployService() {
    this.bundleDeployService = ServiceLocator.getBundleDeployService();
    return this.bundleDeployService;
  }

  @GET
  @Path("{bundleId}/jsonp")
  @JSONP(callback="rxLoadBundles")
  @Produces({"application/javascript", "application/x-javascript"})
  @ApiOperation(value = "Gets the requested bundle details as JSONP response", notes = "Retrieves the requested bundle details as JSONP response provided bundle Id(Deprecated)")
  @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of requested bundle details as JSONP response", response = BundleDescriptor.class) })
  @RxRestError(notFoundErrorCode = 6104)
  @Deprecated
  public BundleDescriptor getJsonpResponse(
     	@Context UriInfo uriInfo,
       @ApiParam(value = "The bundle Id", required = true) @PathParam("bundleId") String bundleId) {

    final BundleService bundleService = getBundleService();
  	// This uses the same service method and flags as the JSON endpoint, so both return the same
  	// descriptor and differ only in the JavaScript wrapping.
  	final BundleDescriptor bundleDescriptor = bundleService.getBundleDescriptorForJsonpResponse(bundleId, false, true, false);
    return bundleDescriptor;
  }

  @GET
  @Path("{bundleId}/json")
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation(value = "Gets the bundle details as JSON response", notes = "Retrieves the bundle details as JSON response provided bundle Id")
  @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of bundle details as JSON response", response = BundleDescriptor.class) })
  @RxRestError(notFoundErrorCode = 6104)
  public BundleDescriptor getJsonResponse(
     	@Context UriInfo uriInfo,
       @ApiParam(value = "The bundle Id", required = true) @PathParam("bundleId") String bundleId) {

    final BundleService bundleService = getBundleService();
  	// The response is plain JSON with no callback wrapper.
  	final BundleDescriptor bundleDescriptor = bundleService.getBundleDescriptorForJsonpResponse(bundleId, false, true, false);
    return bundleDescriptor;
  }

  @GET
  @Path("{bundleId}")
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation(value = "Gets the requested bundle details", notes = "Retrieves the requested bundle details provided bundle Id")
  @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval requested bundle details", response = BundleDescriptor.class) })
  @RxInstanceTransactional(readOnly = true)
  @AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application)
  @RxRestError(notFoundErrorCode = 6104)
  public BundleDescriptor get(
     	@Context UriInfo uriInfo,
       @ApiParam(value = "The bundle Id", required = true) @PathParam("bundleId") String bundleId) {

    final BundleService bundleService = getBundleService();
  	// Unlike the two endpoints above, this one calls getBundleDescriptor with all three flags
  	// true. It runs in a read-only instance transaction and is open to Guest authorization.
  	final BundleDescriptor bundleDescriptor = bundleService.getBundleDescriptor(bundleId, true, true, true);
    return bundleDescriptor;
  }
  
  /**
   * The body must be non-null and pass bean validation before this method runs. The caller needs
   * SubAdministrator access, and the work happens in a writable definition transaction.
   */
  @POST  
  @Consumes({MediaType.APPLICATION_JSON})
  @ApiOperation(value = "BundleDescriptor post", notes = "")
  @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful operation") })
  @RxDefinitionTransactional(readOnly = false)
  @AccessControlledMethod(authorization = AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
  public Response post(@Suspended final AsyncResponse asyncResponse,
    @Context UriInfo uriInfo,
    @ApiParam(value = "The bundle descriptor", required = true) @NotNull @Valid BundleDescriptor bundleDescriptor) {

    final BundleDeployService bundleService = getBundleDeployService();
		// The id returned by createBundle is the only value used to build the response.
		final String bundleId = bundleService.createBundle(bundleDescriptor);

    // For example, a POST to .../rx/application/bundle/bundledescriptor that creates id "b1"
    // yields .../rx/application/bundle/bundledescriptor/b1, the same path that the get handler
    // serves.
    final URI uri = uriInfo.getAbsolutePathBuilder().path(bundleId).build();
    // Response.created builds a 201 response whose Location header is this URI, with no body.
    return Response.created(uri).build();
  }
}
