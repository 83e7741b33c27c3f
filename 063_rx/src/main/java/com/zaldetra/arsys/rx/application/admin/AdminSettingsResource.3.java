package com.zaldetra.arsys.rx.application.admin;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;

import javax.validation.Valid;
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
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * REST endpoints under rx/application/admin-settings. Every public method does the same thing: it
 * passes its arguments and its own AccessControlledMethod annotation to
 * DesignCallAspect.monitorMethod. The aspect decides whether and how the call proceeds. The
 * endpoint's actual work is in the closure built for it.
 */
@Path ("rx/application/admin-settings")
@Api ("AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource
{
	// Each pair of fields belongs to one endpoint below, numbered 18 to 26 in method order. The
	// tjp field describes the join point. The anno field caches that method's
	// AccessControlledMethod annotation and stays null until the method is first called.
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static Annotation ajc$anno$18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static Annotation ajc$anno$19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static Annotation ajc$anno$20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static Annotation ajc$anno$21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static Annotation ajc$anno$22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static Annotation ajc$anno$23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static Annotation ajc$anno$24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static Annotation ajc$anno$25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static Annotation ajc$anno$26;

	// Writes setting values for one component under an owner key. Only a valid user is required
	// here, while changing a component definition requires SubAdministrator. @Valid on the array
	// cascades validation to each element.
	@PUT
	@Path ("/component-settings/{compName}/{ownerKey}")
	@Consumes (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Updates component setting", notes = "Updates component setting provided component name, setting data and parent owner key")
	@ApiResponses ({@ApiResponse (code = 204, message = "NO CONTENT: Successful updation of component setting")})
	@RxInstanceTransactional (readOnly = false, timeout = 120)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public Response put(@ApiParam (value = "The component name", required = true) @PathParam ("compName")
        String compName, 
		@ApiParam (value = "The parent owner key", required = true) @PathParam ("ownerKey") String ownerKey, 
		@ApiParam (value = "The admin setting data", required = true) @Valid AdminSettingData[] settingData, 
		@Context UriInfo uriInfo) 
{
		try {
			// The argument order must match the declared parameter order, because the join point
			// exposes these values to the aspect by position.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_18, this, this, new Object[] {compName, ownerKey, settingData, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// the closure runs the method body once the aspect lets the call proceed
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure151 (
					new Object[] {this, compName, ownerKey, settingData, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// The annotation is looked up by reflection on the first call only and reused from the
			// static field after that. Two threads racing here each do the lookup and store the
			// annotation of the same method.
			Annotation annotation = ajc$anno$18;
			if (annotation == null) {
				// The name and parameter types must match the declaration exactly. If the
				// signature changes without updating this lookup, getDeclaredMethod throws
				// NoSuchMethodException on every call, and that exception goes to the catch below.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("put", String.class, String.class, AdminSettingData[].class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$18 = annotation;
			}
			// The annotation decides the authorization, licensing and server-group rules the
			// aspect applies. The cast must match this method's declared return type.
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Every Throwable, including checked reflection exceptions, is routed through
			// rethrow$. Writing it as a throw means the method needs no return after the catch.
			throw rethrow$ (thrown);
		}
	}
		
	// Removes the setting values stored for one component under an owner key. It carries the same
	// authorization as the matching PUT.
	@DELETE
	@Path ("/component-settings/{compName}/{ownerKey}")
	@ApiOperation (value = "Deletes component setting", notes = "Deletes component setting provided component name and parent owner key")
	@ApiResponses ({@ApiResponse (code = 200, message = "OK: The delete operation is successful")})
	@Consumes (MediaType.APPLICATION_JSON)
	@RxInstanceTransactional (readOnly = false, timeout = 120)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public Response delete(@ApiParam (value = "The component name", required = true) @PathParam ("compName")
        String compName, 
		@ApiParam (value = "The parent owner key", required = true) @PathParam ("ownerKey") String ownerKey, 
		@Context UriInfo uriInfo) 
{
		try {
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_19, this, this, new Object[] {compName, ownerKey, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure159 (
					new Object[] {this, compName, ownerKey, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$19;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("delete", String.class, String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$19 = annotation;
			}
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// Read-only transaction. Unlike the settings endpoints, it requires SubAdministrator, with
	// promoteStructAdmin set.
	@GET
	@Path ("/component/{compName}")
	@Produces (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Gets the component definition", notes = "Gets the component definition provided component name")
	@ApiResponses ({@ApiResponse (code = 200, message = "OK: Successful retrieval of component definition", response = AdminComponentDefinition.class)})
	@RxInstanceTransactional (readOnly = true)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public AdminComponentDefinition getComponentDefinition(@ApiParam (value = "The component name", required = true) @PathParam ("compName")
        String compName, 
		@Context UriInfo uriInfo) 
{
		try {
			// With only two arguments, the join point is built from them directly instead of from
			// an Object array.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_20, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure167 (
					new Object[] {this, compName, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$20;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getComponentDefinition", String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$20 = annotation;
			}
			return (AdminComponentDefinition) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// Creates a component definition. Unlike update and delete, this one does not set
	// allowOperationInServerGroup and has no RxRestError annotation.
	@POST
	@Path ("/component")
	@Consumes (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Creates component", notes = "Creates component provided admin component definition")
	@ApiResponses ({@ApiResponse (code = 201, message = "CREATED: Successful creation of component")})
	@RxInstanceTransactional (readOnly = false, timeout = 120)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response createComponentDefinition(@ApiParam (value = "The component definition", required = true) @Valid AdminComponentDefinition adminComponentDefinition, 
		@Context UriInfo uriInfo) 
{
		try {
			// The single body parameter comes before the request context, in the same order as the
			// declaration.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_21, this, this, adminComponentDefinition, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure175 (
					new Object[] {this, adminComponentDefinition, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$21;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("createComponentDefinition", AdminComponentDefinition.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$21 = annotation;
			}
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// The component name comes from the path and the definition from the request body. Both are
	// handed to the closure unchanged.
	@PUT
	@Path ("/component/{compName}")
	@Consumes (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Updates component definition", notes = "Updates component definition provided component name and admin component definition ")
	@ApiResponses ({@ApiResponse (code = 204, message = "NO CONTENT: Successful updation of component definition")})
	@RxInstanceTransactional (readOnly = false, timeout = 120)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response updateComponentDefinition(@ApiParam (value = "The component name", required = true) @PathParam ("compName")
        String compName, 
		@ApiParam (value = "The component definition", required = true) @Valid AdminComponentDefinition adminComponentDefinition, 
		@Context UriInfo uriInfo) 
{
		try {
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_22, this, this, new Object[] {compName, adminComponentDefinition, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure183 (
					new Object[] {this, compName, adminComponentDefinition, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$22;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("updateComponentDefinition", String.class, AdminComponentDefinition.class,
								UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$22 = annotation;
			}
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// It uses the same path as the update and differs from it only by HTTP method.
	@DELETE
	@ApiOperation (value = "Deletes component definition", notes = "Deletes component definition provided component name")
	@ApiResponses ({@ApiResponse (code = 200, message = "OK: The delete operation is successful")})
	@Path ("/component/{compName}")
	@Consumes (MediaType.APPLICATION_JSON)
	@RxInstanceTransactional (readOnly = false, timeout = 120)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, allowOperationInServerGroup = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public Response deleteComponentDefinition(@ApiParam (value = "The component name", required = true) @PathParam ("compName")
        String compName, 
		@Context UriInfo uriInfo) 
{
		try {
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_23, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure191 (
					new Object[] {this, compName, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$23;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("deleteComponentDefinition", String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$23 = annotation;
			}
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// Available to any valid user. No path parameters are involved, so only the request context
	// reaches the aspect.
	@GET
	@Path ("/local/navigation-menu")
	@Produces (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Gets the admin navigation", notes = "Retrieves the admin navigation")
	@ApiResponses ({@ApiResponse (code = 200, message = "OK: Successful retrieval of admin navigation", response = AdminNavigation.class)})
	@RxInstanceTransactional (readOnly = true)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public AdminNavigation getLocalNavigationData(@Context UriInfo uriInfo)
		
	{
		try {
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_24, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure199 (
					new Object[] {this, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$24;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getLocalNavigationData", UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$24 = annotation;
			}
			return (AdminNavigation) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// This overload and the next share a method name and are told apart only by parameter types.
	// Each has its own cached annotation field, so the two lookups never mix.
	@GET
	@Path ("/local/component-settings/{compName}")
	@Produces (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Gets the admin setting data", notes = "Gets the admin setting data provided component name")
	@ApiResponses ({@ApiResponse (code = 200, message = "OK: Successful retrieval of admin setting data", response = AdminSettingDataContainer.class)})
	@RxInstanceTransactional (readOnly = true)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public AdminSettingDataContainer getLocalAdminSettingData(
			@ApiParam (value = "The component name", required = true) @PathParam ("compName")
                String compName,
                @Context UriInfo uriInfo)
		
	{
		try {
			// compName and uriInfo must stay in this order to match the two-String-free signature
			// used in the lookup below.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_25, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure207 (
					new Object[] {this, compName, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$25;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getLocalAdminSettingData", String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$25 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	// This is the two-segment form of the local settings read, taking both a component name and a
	// component value from the path.
	@GET
	@Path ("/local/component-settings/{compName}/{compValue}")
	@Produces (MediaType.APPLICATION_JSON)
	@ApiOperation (value = "Gets the admin setting data", notes = "Gets the admin setting data provided component name and component value")
	@ApiResponses ({@ApiResponse (code = 200, message = "OK: Successful retrieval of admin setting data", response = AdminSettingDataContainer.class)})
	@RxInstanceTransactional (readOnly = true)
	@AccessControlledMethod (authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError (notFoundErrorCode = 302)
	public AdminSettingDataContainer getLocalAdminSettingData(@ApiParam (value = "The component name", required = true) @PathParam ("compName") String compName, @ApiParam (value = "The component value", required = true) @PathParam ("compValue") String compValue, @Context UriInfo uriInfo) 
{
		try {
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_26, this, this, new Object[] {compName, compValue, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure215 (
					new Object[] {this, compName, compValue, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$26;
			if (annotation == null) {
				// The two String parameters select this overload rather than the single-name one
				// above. Dropping one would resolve to the other method and cache its annotation
				// here.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getLocalAdminSettingData", String.class, String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$26 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
}
