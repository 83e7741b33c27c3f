package com.zaldetra.arsys.rx.application.admin;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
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
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The Admin Settings REST Resource.
 */

@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

	/**
	 * Each endpoint owns one static part and one annotation cache, numbered 9 to 17 in method
	 * order. An annotation field stays null until its endpoint is first called.
	 */
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static Annotation ajc$anno$9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static Annotation ajc$anno$10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static Annotation ajc$anno$11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static Annotation ajc$anno$12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static Annotation ajc$anno$13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static Annotation ajc$anno$14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static Annotation ajc$anno$15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static Annotation ajc$anno$16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static Annotation ajc$anno$17;

	/**
	 * Like the other write endpoints, creation runs in a read-write transaction with a timeout of
	 * 120 and is allowed within a server group. Unlike update and delete, it maps no not-found
	 * error code.
	 */
	@POST
	@Path("/user-preference/{compName}")
	@ApiOperation(value = "Creates the user preference component setting", notes = "Creates the user preference component setting provided component name and setting data")
	@ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful creation of user preference component setting") })
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			allowOperationInServerGroup = true,
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	public Response createUserPreferenceComponentSettings( @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
			                                               @ApiParam(value = "The setting data", required = true) @Valid AdminSettingData[] settingData,   
			                                               @Context UriInfo uriInfo) {
		// Every Throwable, including checked reflection exceptions, is caught and handed to
		// rethrow$. Since the method declares no throws clause, what leaves it is always
		// unchecked.
		try {
			// The method body runs through the design-call aspect together with this method's access annotation.
			Object[] args = new Object[] { compName, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// The closure state holds the receiver first, then the arguments in the same order as
			// args, and the join point last. Keep it in step with the parameter list when
			// parameters change.
			Object[] closureState = new Object[] { this, compName, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure79(closureState))
					.linkClosureAndJoinPoint(69648);
			// The access annotation is looked up by reflection only on the first call and then
			// kept in ajc$anno$9. The write is not synchronized. Two requests racing here both
			// store the same annotation, so the race only repeats the lookup.
			Annotation annotation = ajc$anno$9;
			if (annotation == null) {
				// These parameter types must match this method's signature exactly. If the
				// signature changes and this list does not, getDeclaredMethod throws
				// NoSuchMethodException. The catch below then passes it to rethrow$ on every call,
				// because nothing gets cached.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("createUserPreferenceComponentSettings", String.class,
						AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$9 = annotation;
			}
			// monitorMethod returns Object. This cast must follow the method's declared return
			// type, otherwise a ClassCastException reaches the catch below.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Unlike every other endpoint here, updating a setting needs no application licence
	 * (LicensingLevel.None). A setting that cannot be found is reported with notFoundErrorCode
	 * 302.
	 */
	@PUT
	@Path("/user-preference/{compName}/{compValue}")
	@ApiOperation(value = "Update Setting", notes = "Update setting provided component name and component value")
	@ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of setting")})
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			allowOperationInServerGroup = true,
			licensing = LicensingLevel.None,
			checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode=302)
	public Response updateAdminSettingUserPreferenceData(  @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
			                                               @ApiParam(value = "The component value", required = true) @PathParam(value = "compValue") String compValue,
			                                               @Valid AdminSettingData[] settingData,
								                           @Context UriInfo uriInfo) {
		try {
			// args carries the path values compName and compValue before the request body,
			// matching the declaration order the aspect sees.
			Object[] args = new Object[] { compName, compValue, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, compValue, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure87(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$10;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("updateAdminSettingUserPreferenceData", String.class, String.class,
						AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$10 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Delete takes only path parameters. Its transaction and not-found handling match update, but
	 * it requires an application licence.
	 */
	@DELETE
	@Path("/user-preference/{compName}/{ownerKey}")
	@ApiOperation(value = "Delete user preference component settings", notes = "Delete user preference component settings provided component name and owner key")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion")})
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			allowOperationInServerGroup = true,
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode=302)
	public Response deleteUserPreferenceComponentSettings(  @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
			                                           @ApiParam(value = "The owner key", required = true) @PathParam(value = "ownerKey") String ownerKey,
								                                 @Context UriInfo uriInfo) {
		try {
			// Delete has no request body, so only the two path values and uriInfo reach the
			// aspect.
			Object[] args = new Object[] { compName, ownerKey, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, ownerKey, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure95(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$11;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("deleteUserPreferenceComponentSettings", String.class, String.class,
						UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$11 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Read endpoints use read-only transactions and, unlike the writes, do not set
	 * allowOperationInServerGroup. A missing component is reported with notFoundErrorCode 302.
	 */
	@GET
	@Path("/component-settings/{parentComponent}/{compName}/{parentCompValue}")
	@ApiOperation(value = "Gets the admin setting data", notes = "Gets the admin setting data provided parent component data and component name")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of admin setting data", response=AdminSettingDataContainer.class)})
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode=302)
	public AdminSettingDataContainer getAdminSettingData( @ApiParam(value = "The parent component", required = true) @PathParam(value = "parentComponent") String parentComponentName, 
	                                                @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
	                                                @ApiParam(value = "The parent component value", required = true) @PathParam(value = "parentCompValue") String parentValue,
	                                                @Context UriInfo uriInfo) {
		try {
			// The parent component name, component name and parent value are passed in path order,
			// not in the order the ApiOperation notes list them.
			Object[] args = new Object[] { parentComponentName, compName, parentValue, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, parentComponentName, compName, parentValue, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure103(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$12;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingData", String.class, String.class, String.class,
						UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$12 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * This path and the next one differ only by the trailing parentOwnerKey segment, so a request
	 * is routed by how many segments it has.
	 */
	@GET
	@Path("/component-griddata/{compName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin component grid data", notes = "Gets the admin component grid data provided component name")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of admin component grid data", response=AdminComponentGridData.class)})
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode=302)
	public AdminComponentGridData getSettingsDataCollection( @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
								                             @Context UriInfo uriInfo) {
		try {
			// With only two arguments, the join point takes them directly rather than through an
			// array. The order is still compName, then uriInfo.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure111(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$13;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getSettingsDataCollection", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$13 = annotation;
			}
			return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Same grid data as the one-segment form, limited by the parent owner key. Its args array
	 * keeps compName, parentOwnerKey, uriInfo in declaration order.
	 */
	@GET
	@Path("/component-griddata/{compName}/{parentOwnerKey}")
	@ApiOperation(value = "Gets the admin component grid data", notes = "Gets the admin component grid data provided component name and parent owner key")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of admin component grid data", response=AdminComponentGridData.class)})
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly=true)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode=302)
	public AdminComponentGridData getSettingsDataCollection( @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
			                                                 @ApiParam(value = "The parent owner key", required = true) @PathParam(value = "parentOwnerKey") String parentOwnerKey,
								                             @Context UriInfo uriInfo) {
		try {
			Object[] args = new Object[] { compName, parentOwnerKey, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, parentOwnerKey, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure119(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$14;
			if (annotation == null) {
				// getSettingsDataCollection is overloaded, so this parameter list is what picks
				// the three-argument overload's annotation. Each overload keeps its own cache
				// field.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getSettingsDataCollection", String.class, String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$14 = annotation;
			}
			return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Returns the component's metadata rather than its settings. Like the other single-argument
	 * lookup, it builds its join point from the two arguments directly.
	 */
	@GET
	@Path("/component-definition/{compName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the component definition", notes = "Gets the component definition provided component name")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of component definition", response=AdminSettingMetaData.class)})
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode=302)
	public AdminSettingMetaData getAdminSettingMetaData(  @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName,
                                                          @Context UriInfo uriInfo) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure127(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$15;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingMetaData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$15 = annotation;
			}
			return (AdminSettingMetaData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * Creates settings for compName with no parent owner key. The two-segment form below takes the
	 * same body along with a parentOwnerKey.
	 */
	@POST
	@Path("/component-settings/{compName}")
	@ApiOperation(value = "Creates component setting", notes = "Creates component setting provided component name and setting data")
	@ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful creation of component setting")})
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			allowOperationInServerGroup = true,
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	public Response post(  @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName, 
			               @ApiParam(value = "The setting data", required = true) @Valid AdminSettingData[] settingData,
			               @Context UriInfo uriInfo) {
		try {
			Object[] args = new Object[] { compName, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure135(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$16;
			if (annotation == null) {
				// post is overloaded, so this parameter list selects the two-path-segment version.
				// The other post reads and caches its annotation separately in ajc$anno$17.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("post", String.class, AdminSettingData[].class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$16 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	
	/**
	 * The parent owner key comes before settingData in the parameters, in args and in the closure
	 * state. The reflective lookup lists the types in that same order.
	 */
	@POST
	@Path("/component-settings/{compName}/{parentOwnerKey}")
	@ApiOperation(value = "Creates component setting", notes = "Creates component setting provided component name, setting data and parent owner key")
	@ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful creation of component setting")})
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false, timeout = 120)
	@AccessControlledMethod(
			authorization = AuthorizationLevel.ValidUser, 
			allowOperationInServerGroup = true,
			licensing = LicensingLevel.Application,
			checkSchemaForSpecialAccess = true)
	public Response post(  @ApiParam(value = "The component name", required = true) @PathParam(value = "compName") String compName, 
			               @ApiParam(value = "The parent owner key", required = true) @PathParam(value = "parentOwnerKey") String parentOwnerKey,
			               @ApiParam(value = "The setting data", required = true) @Valid AdminSettingData[] settingData,
			               @Context UriInfo uriInfo) {
		// Same try structure as the other endpoints: reflection and aspect failures all leave
		// through rethrow$.
		try {
			Object[] args = new Object[] { compName, parentOwnerKey, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, parentOwnerKey, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure143(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$17;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("post", String.class, String.class, AdminSettingData[].class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$17 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
}
