/*
 * Serves deployment packages over REST: downloading a built package as a zip, uploading a package
 * to be queued for deployment, and queueing an undeploy of a bundle. Each handler looks up the
 * BundleDeployService through ServiceLocator and delegates the real work to it, so the resource
 * keeps no state between requests. Uploads are read fully into memory before being queued. The
 * optional request headers Reinstall-To-Bundle-Id, Expect-Package-Type and Force-Deploy-To-Overlay
 * steer how the upload is queued. Both write operations answer 201 Created with a location built
 * from identifiers the service returns.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.UndeployPackageStagingStatus;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Api(value = "DeploymentPackageResource for managing deployment packages")
@Path("rx/application/bundle/deploymentpackage")
public class DeploymentPackageResource implements RestfulResource
{
	/**
	 * Names of optional request headers read by post; a missing header yields null from
	 * getHeaderString.
	 */
	private static final String RE_INSTALL_TO_BUNDLE_ID = "Reinstall-To-Bundle-Id";
	private static final String EXPECT_PACKAGE_TYPE = "Expect-Package-Type";
	private static final String FORCE_DEPLOY_TO_OVERLAY = "Force-Deploy-To-Overlay";

	@GET
	@Path("{bundleId}/{packageRegistryId}")
	@ApiOperation(value = "Gets the distributable package", notes = "Gets the distributable package provided package registry id")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of distributable package", response = PackageDescriptor.class) })
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkOverlayAccess = true)
	@RxDefinitionTransactional(readOnly = true)
	public Response getDeploymentPackage(
			@ApiParam (value = "The package registry id", required = true)
				@PathParam ("packageRegistryId")
					String packageRegistryId) {
		BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
		// Only the registry id segment is passed to the service; the bundleId segment just has to
		// be present for the path to match.
		PackageDescriptor packageDescriptor = bundleDeployService.getCreateDeploymentPackage(packageRegistryId);
		return buildResponse(packageDescriptor.getPackageName(), packageDescriptor);
	}
	
	private Response buildResponse(final String bundleName, final PackageDescriptor packageDescriptor) {
		byte[] data = null;
		String fileName = "";
		// With a null descriptor the body is null and the header reads "attachment; filename="
		// with no name.
		if (packageDescriptor != null)
		{
			data = packageDescriptor.getPackageBytes();
			fileName = getFileName(packageDescriptor);
		}

		ResponseBuilder response = Response.ok(data);
		response.type("application/zip");
		response.header("Content-Disposition", "attachment; filename=" + fileName.toString());

		return response.build();
	}
	
	private String getFileName(PackageDescriptor packageDescriptor){
		String fileName = "";
		// Update packages put both versions in the name, e.g. name sales, from 1.0, version 2.0
		// gives sales-1.0-2.0-UPDATE.zip.
		if(DeploymentPackageType.UPDATE.equals(packageDescriptor.getPackageType())){
			fileName=String.format("%s-%s-%s-%s.zip",packageDescriptor.getPackageName(), packageDescriptor.getUpdateFromVersion(), packageDescriptor.getVersion(), packageDescriptor.getPackageType().name());
		}else {
			// Other types use one version and may take a custom name, e.g. a CONTENT package with
			// custom name myset and version 2.0 gives myset-2.0-CONTENT.zip.
			String packageName = getPackageName(packageDescriptor.getCustomPackageName(), packageDescriptor.getPackageName(),  packageDescriptor.getPackageType());
			fileName=String.format("%s-%s-%s.zip",packageName, packageDescriptor.getVersion(), packageDescriptor.getPackageType().name());
		}
		return fileName;
	}

	@POST
	@Consumes (MediaType.MULTIPART_FORM_DATA)
	@ApiOperation(value = "Deploys the given package", notes = "Deploys the given package with given file input stream")
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, allowOperationInServerGroup= true)
	public Response post(@Context UriInfo uriInfo, 
			@Context HttpHeaders httpHeaders, 
				@ApiParam(value = "The input stream", required = true )
				@FormDataParam("file") InputStream inputStream) {
		BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
		
		// May be null when the header is absent; it is handed to the service unchanged.
		String reintallToBundleId = httpHeaders.getHeaderString(RE_INSTALL_TO_BUNDLE_ID);
		String packageTypeExpectedFromPackageManifest = httpHeaders.getHeaderString(EXPECT_PACKAGE_TYPE);
		// A missing or empty header falls back to INSTALL, so the service always receives a
		// package type name.
		if(StringUtils.isEmpty(packageTypeExpectedFromPackageManifest)){
			packageTypeExpectedFromPackageManifest =  DeploymentPackageType.INSTALL.name(); 
		}
		String packageRegistryId;
		// The upload is read before the overlay header is checked; a missing file part or a read
		// failure raises an RxApplicationException here, before anything is queued.
		byte[] zipFileBytes = getZipFileBytes(inputStream);
		String overrideOverlayGroupID = httpHeaders.getHeaderString(FORCE_DEPLOY_TO_OVERLAY);
		// Without an overlay group override the shorter overload is used; otherwise the group id
		// is passed through as given.
		if (StringUtils.isEmpty(overrideOverlayGroupID)) {
			packageRegistryId = bundleDeployService.queueDeployPackage(reintallToBundleId, packageTypeExpectedFromPackageManifest, zipFileBytes);
		} else {
			packageRegistryId = bundleDeployService.queueDeployPackage(reintallToBundleId, packageTypeExpectedFromPackageManifest, zipFileBytes, overrideOverlayGroupID);
		}
		// Appends the returned registry id to this request's absolute path, e.g.
		// .../bundle/deploymentpackage/abc123, which matches the shape of the GET path.
		URI uri = uriInfo.getAbsolutePathBuilder().path(packageRegistryId).build();
		
		MultivaluedMap<String, String> responseHeader = httpHeaders.getRequestHeaders();
		// Records the location path under the URI key in the header map taken from the request.
		responseHeader.putSingle("URI", uri.getPath());
		return Response.created(uri).build();
	}
	
	@DELETE
	@Path("{bundleId}")
	@ApiOperation(value = "Undeploy bundle", notes = "Undeploy given bundle with provided bundle id")
	@ApiResponses (value = {
			@ApiResponse (code = 200, message = "OK: Successful undeployment")
	})
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.Administrator, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true, allowOperationInServerGroup= true)
	@RxRestError(notFoundErrorCode = 6104)
	public Response delete(@Context UriInfo uriInfo,
			@Context HttpHeaders httpHeaders,
				@ApiParam(value = "The bundle Id/Package id", required = true)
				@PathParam("bundleId") 
					String bundleId) {
		BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
		// The staging status supplies the package id and version used to build the location below.
		UndeployPackageStagingStatus packageStaginStatus = bundleDeployService.queueUnDeployPackage(bundleId);
		// The absolute path already ends in the bundle id, so bundle B with package P at version
		// 1.0 gives .../deploymentpackage/B/P/1.0.
		URI uri = uriInfo.getAbsolutePathBuilder().path(packageStaginStatus.getPackageId()).path(packageStaginStatus.getPackageVersion()).build();
		MultivaluedMap<String, String> responseHeader = httpHeaders.getRequestHeaders();
		responseHeader.putSingle("URI", uri.getPath());
		return Response.created(uri).build();
	}
	
	/**
	 * Buffers the whole stream in memory. Only the byte buffer is closed here; the input stream is
	 * left to its owner.
	 */
	private byte[] getZipFileBytes(final InputStream inputStream){
		byte[] zipFileBytes;
		if(inputStream != null){
			try(ByteArrayOutputStream baos = new ByteArrayOutputStream()){
				IOUtils.copy(inputStream,baos);
				zipFileBytes = baos.toByteArray();
			} catch (IOException e) {
				// Error code 12113 marks a failure while copying the stream; 12112 below marks a
				// request with no file stream.
				throw new RxApplicationException(12113, e);
			}	
		} else {
			throw new RxApplicationException(12112);
		}
		return zipFileBytes;
	}
	
	// A custom package name only applies to content packages.
	private String getPackageName(final String customPackageName, final String packageName, DeploymentPackageType deploymentPackageType){
		if(DeploymentPackageType.CONTENT.equals(deploymentPackageType)){
			// Only a null custom name falls back to the package name; an empty custom name is
			// still used.
			return customPackageName == null ? packageName : customPackageName;
		}
		return packageName;
	}
}
