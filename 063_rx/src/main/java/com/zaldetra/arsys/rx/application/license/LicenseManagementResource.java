/*
 * Exposes license data as JAX-RS resources under rx/application/licensemanagement. GET routes
 * return application license descriptors as JSON, keyed by application alone, by tenant and
 * application, or by tenant, application and user license, plus a tenant's list of service license
 * descriptors. PUT routes store application or service license descriptors, and two report routes
 * return service-built text as a downloadable .csv attachment. Each handler only shapes arguments
 * and the response, reaching the service through getLicenseManagementService and passing null
 * where a route has no user license segment. Annotations set each route's authorization level and
 * read-only flag: every write requires Administrator, while most reads allow Guest.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.license.LicenseManagementService;
import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;
import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.springframework.beans.factory.annotation.Autowired;

@Path("rx/application/licensemanagement")
@Api(value = "LicenseManagementResource for managing application licenses")
public class LicenseManagementResource implements RestfulResource {

    @Autowired
    private LicenseManagementService licenseManagementService;

    /**
     * @return the LicenseManagementService
     */
    public LicenseManagementService getLicenseManagementService() {
	// Looks the service up through ServiceLocator on every call. Every handler below goes through
	// this getter, so the instance held by the locator is the one that serves requests.
	return ServiceLocator.getLicenseManagementService();
    }

    /**
     * @param licenseManagementService
     *            must be a valid License Management Service
     */
    public void setLicenseManagementService(LicenseManagementService licenseManagementService) {
	this.licenseManagementService = licenseManagementService;
    }

    /**
     * Get the application license descriptor
     * 
     * @param application
     *            the application name
     * @param tenantID
     *            the tenant Id
     * @return the application license descriptor
     */
    @GET
    @Path("/{tenantID}/{application}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the Application License Descriptor", notes = "Retrieves the Application License Descriptor provided application name and tenant Id")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of Application License Descriptor", response = ApplicationLicenseDescriptor.class) })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApplicationLicenseDescriptor getApplicationLicenseDescriptor(
	    @ApiParam(value = "The application name", required = true) @PathParam("application") String application,
	    @ApiParam(value = "The tenant id", required = true) @PathParam("tenantID") String tenantID) {
	// Passes null in the user license position, where the three-segment GET route forwards its
	// extra segment. A path parameter matches exactly one segment, so /t1/appA lands here while
	// /appA goes to the one-argument overload.
	return getLicenseManagementService().getTenantApplicationLicenseDescriptor(tenantID, application, null);
    }

    /**
     * Get the application license descriptor
     * 
     * @param application
     *            the application name
     * @return the application license descriptor
     */
    @GET
    @Path("/{application}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the Application License Descriptor", notes = "Retrieves the Application License Descriptor provided application name")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of Application License Descriptor", response = ApplicationLicenseDescriptor.class) })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApplicationLicenseDescriptor getApplicationLicenseDescriptor(
	    @ApiParam(value = "The application name", required = true) @PathParam("application") String application) {
	// Takes no tenant and calls a different service method, getApplicationLicenseDescriptor, with
	// the application name alone.
	return getLicenseManagementService().getApplicationLicenseDescriptor(application);
    }

    /**
     * Update application license descriptor
     * 
     * @param application
     *            the application name
     * @param tenantID
     *            the tenant Id
     * @param tenantLicenseDescriptor
     *            the application license descriptor
     * @return a response of success
     */
    @Path("/{tenantID}/{application}")
    @PUT
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Updates the Application License Descriptor", notes = "Updates the Application License Descriptor")
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO CONTENT: Successful updation of Application License Descriptor") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response post(@ApiParam(value = "The application name", required = true) @PathParam("application") String application,
	    @ApiParam(value = "The tenant ID", required = true) @PathParam("tenantID") String tenantID,
	    @ApiParam(value = "The tenant license descriptor", required = true) @Valid @NotNull ApplicationLicenseDescriptor tenantLicenseDescriptor) {
	// The method's own parameters come application first, but the service takes the tenant first,
	// the same order the GET routes use. Bean validation (@Valid, @NotNull) has already rejected a
	// missing or invalid body before this line runs. Null again fills the user license position.
	getLicenseManagementService().updateApplicationLicenseDescriptor(tenantID, application, null,
		tenantLicenseDescriptor);

	// Builds an OK response with no entity; the stored descriptor is not echoed back.
	return Response.ok().build();
    }

    /**
     * Update application license descriptor
     * 
     * @param tenantID
     *            the tenant Id
     * @param application
     *            the application name
     * @param applicationUserLicense
     *            the application user license
     * @param tenantLicenseDescriptor
     *            the application license descriptor
     * @return a response of success
     */
    @Path("/{tenantID}/{application}/{applicationUserLicense}")
    @PUT
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Updates the Application License Descriptor", notes = "Updates the Application License Descriptor")
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO CONTENT: Successful updation of Application License Descriptor") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response post(@ApiParam(value = "The tenant ID", required = true) @PathParam("tenantID") String tenantID,
	    @ApiParam(value = "The application name", required = true) @PathParam("application") String application,
	    @ApiParam(value = "The application user license", required = false) @PathParam("applicationUserLicense") String applicationUserLicense,
	    @ApiParam(value = "The tenant license descriptor", required = true) @Valid @NotNull ApplicationLicenseDescriptor tenantLicenseDescriptor) {
	// The user license is forwarded as given. Because it is a path segment, it cannot be null or
	// empty when this route matches: PUT /t1/appA/u1 passes "u1".
	getLicenseManagementService().updateApplicationLicenseDescriptor(tenantID, application,
		applicationUserLicense, tenantLicenseDescriptor);

	// Same entity-less OK response as the two-segment PUT.
	return Response.ok().build();
    }

    /**
     * Get the application license descriptor
     * 
     * @param tenantID
     *            the tenant Id
     * @param application
     *            the application name
     * @param applicationUserLicense
     *            the application user license name
     * @return the application license descriptor
     */
    @GET
    @Path("/{tenantID}/{application}/{applicationUserLicense}")
    @Produces(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the Application License Descriptor", notes = "Retrieves the Application License Descriptor provided application name and tenant Id")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of Application License Descriptor", response = ApplicationLicenseDescriptor.class) })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public ApplicationLicenseDescriptor getApplicationUserLicenseDescriptor(
	    @ApiParam(value = "The tenant id", required = true) @PathParam("tenantID") String tenantID,
	    @ApiParam(value = "The application name", required = true) @PathParam("application") String application,
	    @ApiParam(value = "The application user license name", required = false) @PathParam("applicationUserLicense") String applicationUserLicense) {
	// Same service call as the two-segment GET, but with the user license name taken from the path
	// instead of null.
	return getLicenseManagementService().getTenantApplicationLicenseDescriptor(tenantID, application,
		applicationUserLicense);
    }

    /**
     * Serves a per-tenant, per-application report as a file download. Under JAX-RS matching, the
     * literal licenseReport segment gives this template more literal characters than
     * /{tenantID}/{application}/{applicationUserLicense}. So /licenseReport/t1/appA is routed here
     * instead of being read as tenant "licenseReport".
     */
    @GET
    @Path("/licenseReport/{tenantId}/{application}")
    @Produces(value = MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Gets the license management service report", notes = "Retrieves the license management service report provided application name and tenant id")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of application report"), })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response getReport(@Context UriInfo uriInfo,
	    @ApiParam(value = "The application name", required = true) @PathParam("application") String application,
	    @ApiParam(value = "The tenant Id", required = true) @PathParam("tenantId") String tenantId) {
	// Every query parameter is passed to the service unfiltered, each name mapped to all of its
	// values; for example, ?x=1&x=2 yields x -> [1, 2]. How they are interpreted is left to the
	// service.
	Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
	String report = getLicenseManagementService().getReport(tenantId, application, queryParametersByName);
	// The report is fetched and encoded as UTF-8 inside the handler, so the streaming callback
	// only copies finished bytes. A null report would throw NullPointerException here, before any
	// response is built.
	byte[] reportData = report.getBytes(Charset.forName("UTF-8"));

	// response
	StreamingOutput stream = new StreamingOutput() {
	    @Override
	    public void write(OutputStream output) throws IOException, WebApplicationException {

		// Runs when the container writes the response body, after the handler has returned. It
		// writes the whole prepared array in one call.
		output.write(reportData);
	    }
	};

	// The attachment name is the raw application path value plus .csv; appA gives "attachment;
	// filename=appA.csv". The declared media type stays text/plain.
	return Response.ok(stream)
		.header("Content-Disposition", "attachment; filename="
			+ application + ".csv")
		.build();
    }


    /**
     * Tenant-level report with no application. /licenseReport/t1 also fits
     * /{tenantID}/{application}, but the literal segment makes this template the more specific
     * match, so it wins.
     */
    @GET
    @Path("/licenseReport/{tenantId}")
    @Produces(value = MediaType.TEXT_PLAIN)
    @ApiOperation(value = "Gets the application report", notes = "Retrieves the application report provided tenant Id")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of application report"), })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response getApplicationReport(@Context UriInfo uriInfo, @ApiParam(value = "The tenant Id", required = true) @PathParam("tenantId") String tenantId) {

	// Calls getLicenseAuditReport rather than getReport, with null as its second argument. The
	// result is encoded up front for the same reason as in getReport.
	String report = getLicenseManagementService().getLicenseAuditReport(tenantId, null);
	byte[] reportData = report.getBytes(Charset.forName("UTF-8"));

	// response
	StreamingOutput stream = new StreamingOutput() {
	    @Override
	    public void write(OutputStream output) throws IOException, WebApplicationException {

		// Copies the bytes prepared before the handler returned.
		output.write(reportData);
	    }
	};

	// The download is named after the tenant; tenant t1 is saved as t1.csv.
	return Response.ok(stream)
		.header("Content-Disposition", "attachment; filename="
			+ tenantId + ".csv")
		.build();
    }
    /**
     * Update the service license descriptor
     * 
     * @param tenantID
     *            the tenant Id
     * @param licenseName
     *            the license name
     * @param serviceLicenseDescriptor
     *            the service license descriptor
     * @return a response of success
     */
    @Path("/{tenantID}/servicelicenses/{licenseName}")
    @PUT
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "updates the service license descriptor.", notes = "updates the service license descriptor.")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful ") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response updateServiceLicense(@ApiParam(value = "The tenant ID", required = true) @PathParam("tenantID") String tenantID,
	    @ApiParam(value = "The service license name", required = true) @PathParam("licenseName") String licenseName,
	    @ApiParam(value = "The tenant service license descriptor", required = true) @Valid @NotNull ServiceLicenseDescriptor serviceLicenseDescriptor) {
	// The license name comes from the path; the name inside the body is not consulted here. The
	// list variant below instead keys each update by the descriptor's own getName().
	getLicenseManagementService().updateServiceLicenseDescriptor(tenantID, licenseName, serviceLicenseDescriptor);

	// Entity-less OK response, as with the application descriptor PUTs.
	return Response.ok().build();
    }

    /**
     * Update the service license descriptors
     * 
     * @param tenantID
     *            the tenant Id
     * @param serviceLicenseDescriptors
     *            the service license descriptors
     * @return a response of success
     */
    @Path("/{tenantID}/servicelicenses")
    @PUT
    @Consumes(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "updates the list of service license descriptor.", notes = "updates the list of service license descriptor")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful ") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response updateServiceLicense(@ApiParam(value = "The tenant ID", required = true) @PathParam("tenantID") String tenantID,
	    @ApiParam(value = "The tenant service license descriptors", required = true) @Valid @NotNull List<ServiceLicenseDescriptor> serviceLicenseDescriptors) {

	// Updates run one at a time in list order, each keyed by its descriptor's getName(). An empty
	// list makes no calls and still returns OK. Two entries with the same name are both applied,
	// the later one last. An exception from one update propagates and leaves the later descriptors
	// unprocessed. The literal servicelicenses segment routes PUT /t1/servicelicenses here rather
	// than to the application descriptor PUT.
	serviceLicenseDescriptors.forEach(serviceLicenseDescriptor -> getLicenseManagementService()
		.updateServiceLicenseDescriptor(tenantID, serviceLicenseDescriptor.getName(), serviceLicenseDescriptor));
	return Response.ok().build();
    }

    /**
     * Get the service license descriptors
     * 
     * @param tenantID
     *            the tenant Id
     * @return the service license descriptors
     */
    @Path("/{tenantID}/servicelicenses")
    @GET
    @Produces(value = MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Get the list of service license descriptor.", notes = "Get the list of service license descriptor")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful \"retrieval of service licenses")})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public List<ServiceLicenseDescriptor> getServiceLicenses(@ApiParam(value = "The tenant ID", required = true) @PathParam("tenantID") String tenantID) {
	// This is the only GET here that requires Administrator rather than Guest. The literal segment
	// sends /t1/servicelicenses here instead of to /{tenantID}/{application}, and the service's
	// list is returned unchanged.
	List<ServiceLicenseDescriptor> serviceLicenseDescriptors = getLicenseManagementService().getServiceLicenseDescriptors(tenantID);
	return serviceLicenseDescriptors;
    }

}
