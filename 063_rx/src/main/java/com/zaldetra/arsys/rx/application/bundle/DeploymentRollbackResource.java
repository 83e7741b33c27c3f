/*
 * Accepts a POST that queues a rollback of the bundle named in the URL path, and lets the bundle
 * deploy service decide what gets queued. When the service returns a package registry id, the
 * handler builds a URI for that id under the request's own path. It then answers 201 Created with
 * a Location header and also writes the path under a "URI" key in the request header map.
 * Otherwise it still answers 201, but with no location. It runs in a writable transaction and is
 * limited to administrators, and server-group operation is allowed.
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

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Resource to roll back given bundle
 */
@Path("rx/application/bundle/deploymentrollback")
@Api(value = "BundleRollbackResource for managing rollback of bundle during upgrade")
public class DeploymentRollbackResource implements RestfulResource {

	/**
	 * This method queues a rollback of the given bundle
	 */
	@POST
	@Path("{bundleId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Rollback the given bundle", notes = "Rolls back given bundle")
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, allowOperationInServerGroup = true)
	public Response post(@Context UriInfo uriInfo, @Context HttpHeaders httpHeaders,
			@ApiParam(value = "The bundle id", required = true) @PathParam("bundleId") String  bundleId)  {
		BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
		// The returned id names the queued rollback package, and the status resource can look that
		// package up by this id.
		String packageRegistryId = bundleDeployService.queueRollbackDeployPackage(bundleId);
		URI uri = null;
		// isNotEmpty treats both null and "" as absent, so uri stays null in either case.
		if (StringUtils.isNotEmpty(packageRegistryId)) { 
			// The id is appended to the absolute request path. For example, a POST to
			// .../deploymentrollback/B1 that returns id P9 gives .../deploymentrollback/B1/P9.
			uri = uriInfo.getAbsolutePathBuilder().
					path(packageRegistryId).build();
			MultivaluedMap<String, String> responseHeader = httpHeaders.getRequestHeaders();
			// putSingle replaces any earlier "URI" values with just the path part of the built
			// URI.
			responseHeader.putSingle("URI", uri.getPath());
		}
		// Both branches return status 201, and only Response.created also sets the Location header
		// to the built URI.
		return (uri == null ? Response.status(Response.Status.CREATED) : Response.created(uri)).build();
	}
}
