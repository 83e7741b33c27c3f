/*
 * Serves admin settings over JAX-RS under rx/application/admin-settings: navigation menus,
 * user-preference settings, component settings and their grid data, component definitions, and a
 * local variant of most of these, all answered by AdminSettingsService. Each public endpoint does
 * no work itself. It packs its arguments into a JoinPoint and a closure and hands them, with its
 * cached AccessControlledMethod annotation, to DesignCallAspect.monitorMethod. The call then
 * descends through four static around bodies per endpoint: API tracing with RestErrorAspect on
 * failure, then access control, then the RxInstance transaction, then the body that checks query
 * parameters, builds an English AdminHeader and calls the service. Shared state across requests is
 * the static join point parts built once in ajc$preClinit, the lazily filled annotation caches,
 * and the service field refreshed on each lookup; the thread-local context supplies the bundle
 * scope and carries the RETURN_PASSWORD flag to the service.
 */
package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigationComponent;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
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

import java.util.List;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;
import org.springframework.beans.factory.annotation.Autowired;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import java.lang.annotation.Annotation;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.core.Response;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.logincontent.LoginContentService;
import com.zaldetra.arsys.rx.services.theme.ThemeService;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import java.net.URI;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Resource class with 35 endpoints that all share one shape; the class path prefixes every method
 * path, so the navigation menu, for example, is served at
 * rx/application/admin-settings/navigation-menu. Each endpoint's annotation is read back by
 * reflection and passed to the aspects explicitly. Renaming an endpoint or changing its parameter
 * types means the matching getDeclaredMethod calls and makeMethodSig entry must change too, or the
 * reflective lookup throws NoSuchMethodException at request time.
 */
@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

	/**
	 * Package-visible name fragment equal to the literal that findFavIcon looks for inside setting
	 * names.
	 */
	static final String FAVICON = "favicon";
	/**
	 * Regular expression for a single whitespace character, the same pattern base64StringToBytes
	 * strips from encoded input.
	 */
	private static final String WHITESPACE = "\\s";
	
	/**
	 * Filled by Spring injection, but every around body reaches the service through
	 * getAdminSettingsService, which overwrites this field with the ServiceLocator instance on
	 * each call, so the endpoints always use whatever ServiceLocator returns at that moment.
	 */
	@Autowired
	private AdminSettingsService adminSettingsService;

	/**
	 * Join points 0 to 8 belong to the read endpoints from getNavigationData to
	 * getAdminSettingUserPreferenceDataCollection, in method order.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Annotation cache for getNavigationData, filled by whichever of the public method or
	 * getNavigationData_aroundBody4 looks it up first; after that the two share it. Each
	 * ajc$anno$N pairs the same way with the endpoint of ajc$tjp_N, except that the access-control
	 * bodies of endpoints 7 to 12 keep their own copies in the named fields further down.
	 */
	private static Annotation ajc$anno$0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static Annotation ajc$anno$1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static Annotation ajc$anno$2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static Annotation ajc$anno$3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static Annotation ajc$anno$4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static Annotation ajc$anno$5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static Annotation ajc$anno$6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static Annotation ajc$anno$7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static Annotation ajc$anno$8;
	/**
	 * Static parts 9 to 11 describe the user-preference create, update and delete endpoints; 12 to
	 * 23 describe the parent-component read, both grid-data readers, the definition read, the
	 * component-setting writes and the four component-definition endpoints, in declaration order.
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

	private static JoinPoint.StaticPart ajc$tjp_18;
	private static Annotation ajc$anno$18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static Annotation ajc$anno$19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	// Cached @AccessControlledMethod annotations, looked up lazily by reflection
	private static Annotation ajc$anno$20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static Annotation ajc$anno$21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static Annotation ajc$anno$22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static Annotation ajc$anno$23;
	/**
	 * Parts 24 to 26 describe getLocalNavigationData and the one- and two-value
	 * getLocalAdminSettingData endpoints.
	 */
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static Annotation ajc$anno$24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static Annotation ajc$anno$25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static Annotation ajc$anno$26;

  /**
   * Parts 27 to 34 cover the parent-component local read, both local grid-data readers, the local
   * definition read, and the local create, update and delete endpoints.
   */
  private static JoinPoint.StaticPart ajc$tjp_27;
  private static Annotation ajc$anno$27;
  private static JoinPoint.StaticPart ajc$tjp_28;
  private static Annotation ajc$anno$28;
  private static JoinPoint.StaticPart ajc$tjp_29;
  private static Annotation ajc$anno$29;
  private static JoinPoint.StaticPart ajc$tjp_30;
  private static Annotation ajc$anno$30;
  private static JoinPoint.StaticPart ajc$tjp_31;
  private static Annotation ajc$anno$31;
  private static JoinPoint.StaticPart ajc$tjp_32;
  private static Annotation ajc$anno$32;
  private static JoinPoint.StaticPart ajc$tjp_33;
  private static Annotation ajc$anno$33;
  private static JoinPoint.StaticPart ajc$tjp_34;
  private static Annotation ajc$anno$34;

    // Cached @AccessControlledMethod annotations of the public resource methods
    private static Annotation userPreferenceDataAccessControl;
    /**
     * Read and written only by getAdminSettingUserPreferenceDataCollection_aroundBody68; the
     * public method of that endpoint keeps its own copy in ajc$anno$8, so the reflective lookup
     * can run once for each of the two fields.
     */
    private static Annotation userPreferenceDataCollectionAccessControl;
    /**
     * Cache used only by the access-control body of createUserPreferenceComponentSettings; the
     * public method keeps its copy in ajc$anno$9.
     */
    private static Annotation createUserPreferenceAccessControl;
    /**
     * Cache used only by the access-control body of updateAdminSettingUserPreferenceData, kept
     * apart from ajc$anno$10 in the public method.
     */
    private static Annotation updateUserPreferenceAccessControl;
    /**
     * Cache used only by deleteUserPreferenceComponentSettings_aroundBody92, parallel to
     * ajc$anno$11 in the public method.
     */
    private static Annotation deleteUserPreferenceAccessControl;
    /**
     * Cache used only by the access-control body of the three-string getAdminSettingData (parent
     * component, name, parent value), parallel to ajc$anno$12.
     */
    private static Annotation adminSettingDataAccessControl;

	static {
		// Fills every ajc$tjp_N static part; the JVM completes this initializer before any
		// endpoint of the class can run, so each makeJP call below finds its static part set. The
		// annotation caches are left null here and are filled on first use.
		ajc$preClinit();
	}

	/**
	 * Fetches the service from ServiceLocator on every call, stores it in the instance field and
	 * returns it, so each around body chains its service call directly off the result.
	 */
	private AdminSettingsService getAdminSettingsService() {
		adminSettingsService = ServiceLocator.getAdminSettingsService();
		return adminSettingsService;
	}
	
	
	/**
	 * GET navigation-menu. getNavigationData_aroundBody0 rejects any query parameter, builds an
	 * English AdminHeader with the thread's bundle scope and a null globalSpace flag, and returns
	 * the service's admin navigation; getLocalNavigationData differs only by passing false for
	 * that flag. Marked read-only transactional and guarded as ValidUser with Application
	 * licensing.
	 */
	@GET
	@Path("/navigation-menu")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin navigation", notes = "Retrieves the admin navigation")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of navigation", response = AdminNavigation.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminNavigation getNavigationData(@Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { uriInfo };
			// Join point for this execution, built from static part 0 with this instance as both
			// this and target; the same object travels down every closure and reaches
			// RestErrorAspect if the call fails.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Closure state is the receiver, each endpoint argument in declared order, and the
			// join point last, the same order every around body of this endpoint takes as its
			// parameters.
			Object[] closureState = new Object[] { this, uriInfo, joinPoint };
			// linkClosureAndJoinPoint turns the closure into the ProceedingJoinPoint the aspect
			// proceeds with; every such call in this class passes the same int value.
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure7(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$0;
			// On the first request the annotation is looked up by reflection and kept. If the
			// method had no AccessControlledMethod, getAnnotation would return null, nothing would
			// be cached and the lookup would repeat on every request.
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getNavigationData", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				// Unsynchronized write; two first requests at once each look up the same
				// annotation and store it, so the outcome is the same.
				ajc$anno$0 = annotation;
			}
			// DesignCallAspect decides whether and how the closure runs; its Object result is cast
			// back to AdminNavigation, so a result of another type would fail here with
			// ClassCastException.
			return (AdminNavigation) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Every throwable, including a checked NoSuchMethodException from the reflective
			// lookup, leaves unchanged and unwrapped through rethrow$.
			throw rethrow$(thrown);
		}
	}

	/**
	 * GET user-preferences. getUserPreferenceComponents_aroundBody8 rejects query parameters,
	 * passes false as the globalSpace flag and returns the service's user-preference components
	 * for the current bundle scope.
	 */
	@GET
	@Path("/user-preferences")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the user-preferences", notes = "Retrieve user-preferences")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of user preferences", response = AdminNavigationComponent.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminNavigationComponent getUserPreferenceComponents(@Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { uriInfo };
			// Static part 1 with the single uriInfo argument, so the join point's arguments match
			// the endpoint's one parameter.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Positional state for the closure: receiver, uriInfo, join point, matching the
			// parameter list of getUserPreferenceComponents_aroundBody14 and its inner layers.
			Object[] closureState = new Object[] { this, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure15(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$1;
			// Shared with getUserPreferenceComponents_aroundBody12 through ajc$anno$1; either may
			// fill it first.
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getUserPreferenceComponents", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$1 = annotation;
			}
			// The cast matches the declared AdminNavigationComponent response type.
			return (AdminNavigationComponent) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Throwables pass through without wrapping, so error mapping is left to
			// RestErrorAspect in the tracer layer.
			throw rethrow$(thrown);
		}
	}
	
	
	/**
	 * GET components-list. Unlike most reads it accepts one optional query parameter,
	 * componentName. getComponents_aroundBody16 forwards its first value, or null when absent, to
	 * getAdminCommonSettingComponents with a false globalSpace flag.
	 */
	@GET
	@Path("/components-list")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the components", notes = "Retrieves the components-list", responseContainer = "List")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of component") })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public List<String> getComponents(@Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { uriInfo };
			// Static part 2 with the uriInfo argument; the query string itself is read from
			// uriInfo only in the body.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure23(closureState))
					.linkClosureAndJoinPoint(69648);
			// Cache field ajc$anno$2, shared with getComponents_aroundBody20.
			Annotation annotation = ajc$anno$2;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getComponents", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$2 = annotation;
			}
			// Unchecked cast of the aspect's Object result to List<String>; element types are not
			// checked here, so a wrong element type would only fail when a caller reads an
			// element.
			return (List<String>) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// rethrow$ lets checked throwables out of a method that declares none.
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * GET component-settings/{compName}. getAdminSettingData_aroundBody24 rejects query
	 * parameters, sets RETURN_PASSWORD to false on the thread and returns the container for the
	 * named component with a null globalSpace flag. getLocalAdminSettingData(compName) calls the
	 * same service method but passes false.
	 */
	@GET
	@Path("/component-settings/{compName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin setting data container", notes = "Retrieves the admin setting data container provided the component name")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of admin setting data container", response = AdminSettingDataContainer.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminSettingDataContainer getAdminSettingData(
			@ApiParam(value = "The component name", required = true) @PathParam("compName") String compName, @Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { compName, uriInfo };
			// Static part 3; its declared parameter list is compName then uriInfo, the same order
			// as this array.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// State keeps the receiver first and the join point last around the two endpoint
			// arguments.
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure31(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$3;
			if (annotation == null) {
				// Of the three getAdminSettingData overloads, the parameter classes String and
				// UriInfo select this one; they must match the signature exactly.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$3 = annotation;
			}
			// Cast back to AdminSettingDataContainer, the declared response type.
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Failures propagate unchanged through rethrow$.
			throw rethrow$(thrown);
		}
	}

	/**
	 * GET component-settings/{compName}/{compValue}. Same as the one-value read but the value path
	 * segment is passed on to the two-key getAdminSettingData of the service, again with
	 * RETURN_PASSWORD false and a null globalSpace flag.
	 */
	@GET
	@Path("/component-settings/{compName}/{compValue}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin setting data", notes = "Retrieves the admin setting data provided component name and value")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of admin setting data", response = AdminSettingDataContainer.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminSettingDataContainer getAdminSettingData(
			@ApiParam(value = "The component name", required = true) @PathParam("compName") String compName,
			@ApiParam(value = "The component value", required = true) @PathParam("compValue") String compValue, @Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { compName, compValue, uriInfo };
			// Static part 4 describes the (String, String, UriInfo) overload.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Closure state: receiver, compName, compValue, uriInfo, join point.
			Object[] closureState = new Object[] { this, compName, compValue, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure39(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$4;
			if (annotation == null) {
				// Looks up the two-string overload; a change to its parameter list must be
				// mirrored here and in makeMethodSig for part 4.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingData", String.class, String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$4 = annotation;
			}
			// Result cast to AdminSettingDataContainer.
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Rethrown as is.
			throw rethrow$(thrown);
		}
	}
	/**
	 * GET user-preference-definition/{compName}.
	 * getAdminSettingUserPreferenceMetaData_aroundBody40 rejects query parameters and returns the
	 * service's user-preference metadata for the component with a false globalSpace flag; it does
	 * not set RETURN_PASSWORD.
	 */
	@GET
	@Path("/user-preference-definition/{compName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin setting user preference meta data", notes = "Retrieves the admin setting user preference meta data provided component name")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of admin setting user preference meta data", response = AdminSettingMetaData.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminSettingMetaData getAdminSettingUserPreferenceMetaData(
			@ApiParam(value = "The component name", required = true) @PathParam("compName") String compName, @Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { compName, uriInfo };
			// Static part 5 with compName and uriInfo as the join point arguments.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure47(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$5;
			if (annotation == null) {
				// Annotation looked up once and stored in ajc$anno$5, which the access-control
				// body reuses.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingUserPreferenceMetaData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$5 = annotation;
			}
			// Result cast to AdminSettingMetaData.
			return (AdminSettingMetaData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * GET user-preference/{compName}. This read does not reject query parameters:
	 * getAdminSettingUserPreferenceData_aroundBody48 hands the whole query map to the service
	 * together with the component name, after setting RETURN_PASSWORD to false and using a false
	 * globalSpace flag.
	 */
	@GET
	@Path("/user-preference/{compName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin setting user preference data", notes = "Retrieves the admin setting user preference data provided component name")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of admin setting user preference data", response = AdminSettingDataContainer.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminSettingDataContainer getAdminSettingUserPreferenceData(
			@ApiParam(value = "The component name", required = true) @PathParam("compName") String compName, @Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { compName, uriInfo };
			// Static part 6 for the one-name overload.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure55(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$6;
			if (annotation == null) {
				// Reflective lookup of the (String, UriInfo) overload, cached in ajc$anno$6.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingUserPreferenceData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$6 = annotation;
			}
			// Result cast to AdminSettingDataContainer.
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * GET user-preference/{compName}/{compValue}. Unlike the one-name form, any query parameter is
	 * rejected; the component name and value go to the service's two-key user-preference read with
	 * RETURN_PASSWORD false and a false globalSpace flag.
	 */
	@GET
	@Path("/user-preference/{compName}/{compValue}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the admin setting user preference data", notes = "Retrieves the admin setting user preference data provided component name and component value")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of admin setting user preference data", response = AdminSettingDataContainer.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminSettingDataContainer getAdminSettingUserPreferenceData(
			@ApiParam(value = "The component name", required = true) @PathParam("compName") String compName,
			@ApiParam(value = "The component value", required = true) @PathParam("compValue") String compValue, @Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { compName, compValue, uriInfo };
			// Static part 7 for the (String, String, UriInfo) overload.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, compValue, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure63(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$7;
			if (annotation == null) {
				// Cached in ajc$anno$7; the access-control body of this endpoint uses
				// userPreferenceDataAccessControl instead, so the lookup can happen once in each.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingUserPreferenceData", String.class, String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$7 = annotation;
			}
			// Result cast to the declared container type.
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * GET user-preference-griddata/{compName}.
	 * getAdminSettingUserPreferenceDataCollection_aroundBody64 rejects any query parameter, sets
	 * RETURN_PASSWORD to false and returns grid data for the component from the service, passing
	 * the header and the query map.
	 */
	@GET
	@Path("/user-preference-griddata/{compName}")
	@ApiOperation(value = "Gets the admin component grid data", notes = "Retrieves the admin component grid data provided component name")
	@ApiResponses(value = {
			@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK: Successful retrieval of admin component grid data", response = AdminComponentGridData.class) })
	@Produces(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 302)
	public AdminComponentGridData getAdminSettingUserPreferenceDataCollection(
			@ApiParam(value = "The component name", required = true) @PathParam("compName") String compName, @Context UriInfo uriInfo) {
		try {
			// The body runs through the design-call aspect with this method's own access annotation.
			Object[] args = new Object[] { compName, uriInfo };
			// Static part 8 with compName and uriInfo.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure71(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$8;
			if (annotation == null) {
				// Cached in ajc$anno$8; the access-control body caches its own copy in
				// userPreferenceDataCollectionAccessControl.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingUserPreferenceDataCollection", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$8 = annotation;
			}
			// Result cast to AdminComponentGridData.
			return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

/**
 * The Admin Settings REST Resource.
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
		// POST user-preference/{compName} with a JSON array of AdminSettingData validated by
		// @Valid. The body rejects query parameters, has the service create the settings with a
		// false globalSpace flag, and answers 201 Created with a Location of the request path plus
		// the returned owner key. Marked writable transactional with a timeout value of 120 and
		// allowed in a server group; it carries no RxRestError.
		try {
			// The method body runs through the design-call aspect together with this method's access annotation.
			Object[] args = new Object[] { compName, settingData, uriInfo };
			// Static part 9; the array descriptor in its signature names AdminSettingData[].
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Closure state: receiver, compName, settingData, uriInfo, join point.
			Object[] closureState = new Object[] { this, compName, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure79(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$9;
			if (annotation == null) {
				// AdminSettingData[].class must match the body parameter type for the lookup to
				// succeed; cached in ajc$anno$9.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("createUserPreferenceComponentSettings", String.class,
						AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$9 = annotation;
			}
			// Response from the body, carrying the Location header, is returned unchanged apart
			// from the cast.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * PUT user-preference/{compName}/{compValue}. The body rejects query parameters, updates the
	 * stored values through the service with a false globalSpace flag and answers 200 with no
	 * entity. This is the only endpoint with LicensingLevel.None in its annotation; the rest use
	 * Application.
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
		// Wraps the whole call so the reflective lookup's checked exception also leaves through
		// rethrow$.
		try {
			// Join point arguments in declared order: compName, compValue, settingData, uriInfo.
			Object[] args = new Object[] { compName, compValue, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// The receiver precedes and the join point follows the four endpoint arguments.
			Object[] closureState = new Object[] { this, compName, compValue, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure87(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$10;
			if (annotation == null) {
				// Lookup of the four-parameter signature, cached in ajc$anno$10.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("updateAdminSettingUserPreferenceData", String.class, String.class,
						AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$10 = annotation;
			}
			// Result cast to Response.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * DELETE user-preference/{compName}/{ownerKey}. The body rejects query parameters, deletes the
	 * settings the owner key names through the service with a false globalSpace flag, and answers
	 * 200.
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
		// Any throwable from building the chain or from the aspects reaches the catch below.
		try {
			Object[] args = new Object[] { compName, ownerKey, uriInfo };
			// Static part 11 with compName, ownerKey and uriInfo.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, ownerKey, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure95(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$11;
			if (annotation == null) {
				// Lookup of (String, String, UriInfo) on deleteUserPreferenceComponentSettings,
				// cached in ajc$anno$11.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("deleteUserPreferenceComponentSettings", String.class, String.class,
						UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$11 = annotation;
			}
			// Response cast; the body returns 200 OK on success.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * GET component-settings/{parentComponent}/{compName}/{parentCompValue}. Three path segments
	 * tell this read apart from the one- and two-segment component-settings reads. The body
	 * rejects query parameters, sets RETURN_PASSWORD to false and asks the service for the child
	 * component's settings under the given parent and parent value, with a null globalSpace flag.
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
			// Join point arguments follow the declared order parentComponentName, compName,
			// parentValue, uriInfo.
			Object[] args = new Object[] { parentComponentName, compName, parentValue, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Closure state, six entries long: receiver, three strings, uriInfo, join point.
			Object[] closureState = new Object[] { this, parentComponentName, compName, parentValue, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure103(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$12;
			if (annotation == null) {
				// The three-String overload, cached in ajc$anno$12; the access-control body uses
				// adminSettingDataAccessControl.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingData", String.class, String.class, String.class,
						UriInfo.class).getAnnotation(AccessControlledMethod.class);
				ajc$anno$12 = annotation;
			}
			// Result cast to AdminSettingDataContainer.
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * GET component-griddata/{compName}. getSettingsDataCollection_aroundBody104 does not validate
	 * the query string; it hands the whole query map to the service's grid-data read with a null
	 * globalSpace flag and RETURN_PASSWORD set to false.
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
			// The two-argument makeJP overload takes compName and uriInfo directly instead of an
			// array; the join point's arguments are the same.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Closure state: receiver, compName, uriInfo, join point.
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure111(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$13;
			if (annotation == null) {
				// Cached in ajc$anno$13, also read by getSettingsDataCollection_aroundBody108.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getSettingsDataCollection", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$13 = annotation;
			}
			// Result cast to AdminComponentGridData.
			return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * GET component-griddata/{compName}/{parentOwnerKey}. Grid data of a component limited to one
	 * parent owner key; the query map again goes to the service without validation, with a null
	 * globalSpace flag.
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
			// Join point arguments: compName, parentOwnerKey, uriInfo.
			Object[] args = new Object[] { compName, parentOwnerKey, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// State order matches the around bodies' parameters: resource, compName,
			// parentOwnerKey, uriInfo, join point.
			Object[] closureState = new Object[] { this, compName, parentOwnerKey, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure119(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$14;
			if (annotation == null) {
				// Lookup of the two-string overload, cached in ajc$anno$14.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getSettingsDataCollection", String.class, String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$14 = annotation;
			}
			// Cast to the declared grid-data type.
			return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * GET component-definition/{compName}. Despite the path, getAdminSettingMetaData_aroundBody120
	 * returns AdminSettingMetaData from the service's getAdminSettingMetaData after rejecting
	 * query parameters, with a null globalSpace flag. The full AdminComponentDefinition is served
	 * by GET component/{compName}.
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
			// Two-argument makeJP with compName and uriInfo for static part 15.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			Object[] closureState = new Object[] { this, compName, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure127(closureState))
					.linkClosureAndJoinPoint(69648);
			// ajc$anno$15 holds the annotation once looked up; the access-control body reads the
			// same field.
			Annotation annotation = ajc$anno$15;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getAdminSettingMetaData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$15 = annotation;
			}
			// Cast to AdminSettingMetaData.
			return (AdminSettingMetaData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	/**
	 * POST component-settings/{compName}. The body rejects query parameters, creates a top-level
	 * component setting by passing null as the parent owner key, with a null globalSpace flag, and
	 * answers 201 with the new owner key appended to the request path as Location.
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
			// Arguments in declared order for static part 16: compName, settingData, uriInfo.
			Object[] args = new Object[] { compName, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// State of the closure; the around bodies of post take the same order.
			Object[] closureState = new Object[] { this, compName, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure135(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$16;
			if (annotation == null) {
				// Two post overloads exist; (String, AdminSettingData[], UriInfo) selects this
				// one. Cached in ajc$anno$16.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("post", String.class, AdminSettingData[].class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$16 = annotation;
			}
			// The 201 Response comes back through every layer unchanged.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
	
	/**
	 * POST component-settings/{compName}/{parentOwnerKey}. Same as the one-name post but passes
	 * the path's parent owner key to createComponentSettings. The same path template serves PUT
	 * and DELETE below, where the second segment is the component's own owner key instead.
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
		try {
			// Join point arguments: compName, parentOwnerKey, settingData, uriInfo.
			Object[] args = new Object[] { compName, parentOwnerKey, settingData, uriInfo };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, args);
			DesignCallAspect aspect = DesignCallAspect.aspectOf();
			// Six-entry state with the receiver first and the join point last.
			Object[] closureState = new Object[] { this, compName, parentOwnerKey, settingData, uriInfo, joinPoint };
			ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure143(closureState))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$17;
			if (annotation == null) {
				// Four-parameter post overload, cached in ajc$anno$17.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("post", String.class, String.class, AdminSettingData[].class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$17 = annotation;
			}
			// Result cast to Response; the body answers 201 Created.
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}



	/**
	 * PUT component-settings/{compName}/{ownerKey}. The body rejects query parameters, updates the
	 * settings for that owner key through the service with a null globalSpace flag, and answers
	 * 200.
	 */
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
			// The join point gets its four arguments in an inline array.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_18, this, this, new Object[] {compName, ownerKey, settingData, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// the closure runs the method body once the aspect lets the call proceed
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure151 (
					new Object[] {this, compName, ownerKey, settingData, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// Cached annotation for put, in ajc$anno$18.
			Annotation annotation = ajc$anno$18;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("put", String.class, String.class, AdminSettingData[].class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$18 = annotation;
			}
			// Result cast to Response.
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			// Undeclared and checked throwables pass through unchanged.
			throw rethrow$ (thrown);
		}
	}
		
	/**
	 * DELETE component-settings/{compName}/{ownerKey}. The body rejects query parameters, deletes
	 * that owner key's settings through the service with a null globalSpace flag, and answers 200.
	 */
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
			// Static part 19 with compName, ownerKey and uriInfo.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_19, this, this, new Object[] {compName, ownerKey, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// Closure built directly from its state array and linked to a ProceedingJoinPoint in
			// one expression.
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure159 (
					new Object[] {this, compName, ownerKey, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// ajc$anno$19 caches the delete annotation for this method and delete_aroundBody156.
			Annotation annotation = ajc$anno$19;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("delete", String.class, String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$19 = annotation;
			}
			// Cast to Response.
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	/**
	 * GET component/{compName}. The first of four component-definition endpoints guarded at
	 * SubAdministrator level with promoteStructAdmin set. The body rejects query parameters and
	 * returns the service's AdminComponentDefinition, with a null globalSpace flag.
	 */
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
			// Two-argument makeJP for static part 20.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_20, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// Closure state: receiver, compName, uriInfo, join point.
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure167 (
					new Object[] {this, compName, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$20;
			if (annotation == null) {
				// Looked up once into ajc$anno$20 and shared with
				// getComponentDefinition_aroundBody164.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getComponentDefinition", String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$20 = annotation;
			}
			// Result cast to AdminComponentDefinition.
			return (AdminComponentDefinition) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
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
			// The join point arguments are the definition and uriInfo.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_21, this, this, adminComponentDefinition, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// State order: receiver, definition, uriInfo, join point.
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure175 (
					new Object[] {this, adminComponentDefinition, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$21;
			if (annotation == null) {
				// Lookup of (AdminComponentDefinition, UriInfo), cached in ajc$anno$21.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("createComponentDefinition", AdminComponentDefinition.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$21 = annotation;
			}
			// 201 Response returned after the cast.
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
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
			// Inline argument array in declared order: compName, definition, uriInfo.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_22, this, this, new Object[] {compName, adminComponentDefinition, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure183 (
					new Object[] {this, compName, adminComponentDefinition, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// Three-parameter lookup, cached in ajc$anno$22.
			Annotation annotation = ajc$anno$22;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("updateComponentDefinition", String.class, AdminComponentDefinition.class,
								UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$22 = annotation;
			}
			// Cast to Response.
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	/**
	 * DELETE component/{compName}. The body rejects query parameters, deletes the named definition
	 * through the service with a null globalSpace flag, and answers 200.
	 */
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
			// Two-argument makeJP for static part 23.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_23, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure191 (
					new Object[] {this, compName, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// Annotation cache ajc$anno$23, shared with deleteComponentDefinition_aroundBody188.
			Annotation annotation = ajc$anno$23;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("deleteComponentDefinition", String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$23 = annotation;
			}
			// Result cast to Response.
			return (Response) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	/**
	 * GET local/navigation-menu. Same as navigation-menu except the AdminHeader carries false
	 * instead of null as its globalSpace flag.
	 */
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
			// One-argument makeJP with uriInfo for static part 24.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_24, this, this, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// State: receiver, uriInfo, join point.
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure199 (
					new Object[] {this, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// ajc$anno$24 caches the lookup for this method and
			// getLocalNavigationData_aroundBody196.
			Annotation annotation = ajc$anno$24;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getLocalNavigationData", UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$24 = annotation;
			}
			// Cast to AdminNavigation.
			return (AdminNavigation) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	/**
	 * GET local/component-settings/{compName}. Calls the same service read as
	 * component-settings/{compName}, rejecting query parameters and setting RETURN_PASSWORD to
	 * false, but passes false as the globalSpace flag instead of null.
	 */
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
			// Two-argument makeJP for static part 25.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_25, this, this, compName, uriInfo);
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure207 (
					new Object[] {this, compName, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			// Cache ajc$anno$25 for the one-name local read.
			Annotation annotation = ajc$anno$25;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getLocalAdminSettingData", String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$25 = annotation;
			}
			// Result cast to AdminSettingDataContainer.
			return (AdminSettingDataContainer) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}
		
	/**
	 * GET local/component-settings/{compName}/{compValue}. Local counterpart of the two-key read:
	 * same service call and RETURN_PASSWORD handling, with a false globalSpace flag.
	 */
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
			// Inline array of compName, compValue, uriInfo for static part 26.
			JoinPoint joinPoint = Factory.makeJP (ajc$tjp_26, this, this, new Object[] {compName, compValue, uriInfo});
			DesignCallAspect aspect = DesignCallAspect.aspectOf ();
			// State: receiver, compName, compValue, uriInfo, join point.
			ProceedingJoinPoint proceedingJoinPoint = new AdminSettingsResource$AjcClosure215 (
					new Object[] {this, compName, compValue, uriInfo, joinPoint})
					.linkClosureAndJoinPoint (69648);
			Annotation annotation = ajc$anno$26;
			if (annotation == null) {
				// Lookup of the two-string local overload, cached in ajc$anno$26.
				annotation = AdminSettingsResource.class
						.getDeclaredMethod ("getLocalAdminSettingData", String.class, String.class, UriInfo.class)
						.getAnnotation (AccessControlledMethod.class);
				ajc$anno$26 = annotation;
			}
			// Cast to AdminSettingDataContainer.
			return (AdminSettingDataContainer) aspect.monitorMethod (proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$ (thrown);
		}
	}

/**
 * REST resource for local admin component settings. Each endpoint body does not run directly. It
 * is wrapped in a closure and handed to DesignCallAspect.monitorMethod together with the
 * endpoint's own AccessControlledMethod annotation, and the result is cast back to the declared
 * return type.
 */
// CHECKSTYLE:OFF
// CHECKSTYLE:ON


  /**
   * Method to get local setting value
   *
   * @param parentComponent
   * @param compName
   * @param parentCompValue
   * @param uriInfo
   * @return AdminSettingDataContainer
   */
  @GET
  @Path("/local/component-settings/{parentComponent}/{compName}/{parentCompValue}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the admin setting data", notes = "Gets the admin setting data provided component name and parent component value")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of admin setting data", response = AdminSettingDataContainer.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminSettingDataContainer getLocalAdminSettingData(
  // CHECKSTYLE:OFF
      @ApiParam(value = "The parent component",
          required = true) @PathParam("parentComponent") String parentComponent,
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The parent component value",
          required = true) @PathParam("parentCompValue") String parentCompValue,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    // GET local/component-settings/{parentComponent}/{compName}/{parentCompValue}. Local
    // counterpart of the parent-component read: the body rejects query parameters, sets
    // RETURN_PASSWORD to false and passes parent, name and parent value to the service with a
    // false globalSpace flag.
    try {
      // The call runs through the design-call aspect with the method's cached access annotation
      Object[] args = new Object[4];
      // The arguments array is filled slot by slot in declared parameter order.
      args[0] = parentComponent;
      args[1] = compName;
      args[2] = parentCompValue;
      args[3] = uriInfo;
      // Static part 27 for the three-string local overload.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Six slots: receiver, three path values, uriInfo and the join point last.
      Object[] closureState = new Object[6];
      closureState[0] = this;
      closureState[1] = parentComponent;
      closureState[2] = compName;
      closureState[3] = parentCompValue;
      closureState[4] = uriInfo;
      closureState[5] = joinPoint;
      // Closure linked to a ProceedingJoinPoint for DesignCallAspect.
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure223(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$27;
      if (annotation == null) {
        // Lookup of the three-string getLocalAdminSettingData, cached in ajc$anno$27, which
        // getLocalAdminSettingData_aroundBody220 also uses.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalAdminSettingData", String.class, String.class, String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$27 = annotation;
      }
      // Cast back to the declared container.
      return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      // rethrow$ lets every caught throwable out unchanged.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * GET local/component-griddata/{compName}. Like component-griddata/{compName} it hands the
   * unvalidated query map to the service's grid-data read and sets RETURN_PASSWORD to false, but
   * with a false globalSpace flag.
   */
  @GET
  @Path("/local/component-griddata/{compName}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the admin component grid data", notes = "Gets the admin component grid data provided component name")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of admin component grid data", response = AdminComponentGridData.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminComponentGridData getLocalSettingsDataCollection(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      @Context UriInfo uriInfo) {
    try {
      // Two-argument makeJP for static part 28.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, compName, uriInfo);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Four slots: receiver, compName, uriInfo, join point.
      Object[] closureState = new Object[4];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = uriInfo;
      closureState[3] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure231(closureState))
          .linkClosureAndJoinPoint(69648);
      // Cache ajc$anno$28 for this endpoint.
      Annotation annotation = ajc$anno$28;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalSettingsDataCollection", String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$28 = annotation;
      }
      // Cast to AdminComponentGridData.
      return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * GET local/component-griddata/{compName}/{parentOwnerKey}. Grid data limited to a parent owner
   * key, with the query map passed unvalidated, RETURN_PASSWORD set to false and a false
   * globalSpace flag.
   */
  @GET
  @Path("/local/component-griddata/{compName}/{parentOwnerKey}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the admin component grid data", notes = "Gets the admin component grid data provided component name and parent owner key")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of admin component grid data", response = AdminComponentGridData.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminComponentGridData getLocalSettingsDataCollection(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      // CHECKSTYLE:OFF
      @ApiParam(value = "The parent owner key",
          required = true) @PathParam("parentOwnerKey") String parentOwnerKey,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      // Three join point arguments in declared order.
      Object[] args = new Object[3];
      args[0] = compName;
      args[1] = parentOwnerKey;
      args[2] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Five slots with the receiver first and the join point last.
      Object[] closureState = new Object[5];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = parentOwnerKey;
      closureState[3] = uriInfo;
      closureState[4] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure239(closureState))
          .linkClosureAndJoinPoint(69648);
      // Two-string local overload, cached in ajc$anno$29.
      Annotation annotation = ajc$anno$29;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalSettingsDataCollection", String.class, String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$29 = annotation;
      }
      // Cast to AdminComponentGridData.
      return (AdminComponentGridData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * GET local/component-definition/{compName}. Rejects query parameters and returns
   * AdminSettingMetaData from the same service method as component-definition/{compName}, with a
   * false globalSpace flag.
   */
  @GET
  @Path("/local/component-definition/{compName}")
  @Produces(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Gets the component definition", notes = "Retrieves the component definition provided component name")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful retrieval of component definition", response = AdminSettingMetaData.class) })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = true)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public AdminSettingMetaData getLocalAdminSettingMetaData(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      @Context UriInfo uriInfo) {
    try {
      // Two-argument makeJP for static part 30.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, compName, uriInfo);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      Object[] closureState = new Object[4];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = uriInfo;
      closureState[3] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure247(closureState))
          .linkClosureAndJoinPoint(69648);
      // ajc$anno$30 caches the lookup for this endpoint and its access-control body.
      Annotation annotation = ajc$anno$30;
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("getLocalAdminSettingMetaData", String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$30 = annotation;
      }
      // Cast to AdminSettingMetaData.
      return (AdminSettingMetaData) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * POST local/component-settings/{compName}. Rejects query parameters, creates a component
   * setting with a null parent owner key and a false globalSpace flag, and answers 201 with a
   * Location of the request path plus the new owner key.
   */
  @POST
  @Path("/local/component-settings/{compName}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Creates local component setting", notes = "Creates local component setting provided component name and admin setting data", responseContainer = "")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful creation for local component setting") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  public Response createLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true)
      // CHECKSTYLE:ON
      @PathParam("compName") String compName,
      // CHECKSTYLE:OFF
      @ApiParam(value = "The setting data",
          required = true) @Valid AdminSettingData[] settingData,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      // Arguments array slots: compName, settingData, uriInfo.
      Object[] args = new Object[3];
      args[0] = compName;
      args[1] = settingData;
      args[2] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Five slots for the closure, join point last.
      Object[] closureState = new Object[5];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = settingData;
      closureState[3] = uriInfo;
      closureState[4] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure255(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$31;
      if (annotation == null) {
        // One of two createLocalComponent overloads; the (String, AdminSettingData[], UriInfo)
        // signature picks this one. Cached in ajc$anno$31.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("createLocalComponent", String.class, AdminSettingData[].class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$31 = annotation;
      }
      // 201 Response cast and returned.
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * POST local/component-settings/{compName}/{parentOwnerKey}. As the one-name local create, but
   * the path's parent owner key is passed to createComponentSettings.
   */
  @POST
  @Path("/local/component-settings/{compName}/{parentOwnerKey}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Creates local component setting", notes = "Creates local component setting provided component name, parent owner key and admin setting data", responseContainer = "")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_CREATED, message = "CREATED: Successful creation for local component setting") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  public Response createLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The parent owner key",
          required = true) @PathParam("parentOwnerKey") String parentOwnerKey,
      @ApiParam(value = "The setting data",
          required = true) @Valid AdminSettingData[] settingData,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      // Four join point arguments: compName, parentOwnerKey, settingData, uriInfo.
      Object[] args = new Object[4];
      args[0] = compName;
      args[1] = parentOwnerKey;
      args[2] = settingData;
      args[3] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Six closure slots in the order the around bodies take.
      Object[] closureState = new Object[6];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = parentOwnerKey;
      closureState[3] = settingData;
      closureState[4] = uriInfo;
      closureState[5] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure263(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$32;
      if (annotation == null) {
        // Four-parameter overload, cached in ajc$anno$32.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("createLocalComponent", String.class, String.class, AdminSettingData[].class,
                UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$32 = annotation;
      }
      // Cast to Response.
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * PUT local/component-settings/{compName}/{ownerKey}. Rejects query parameters and updates the
   * owner key's settings with a false globalSpace flag. For the component named Skinning it also
   * regenerates the theme stylesheet from the values before and after the update and stores the
   * favicon. Answers 200.
   */
  @PUT
  @Path("/local/component-settings/{compName}/{ownerKey}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Update local component setting", notes = "Update local component setting provided component name, owner key and setting data")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO CONTENT: Successful update for local component setting") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public Response updateLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The owner key",
          required = true) @PathParam("ownerKey") String ownerKey,
      @ApiParam(value = "The setting instance",
          required = true) @Valid AdminSettingData[] settingData,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      // Join point arguments in declared order, settingData third.
      Object[] args = new Object[4];
      args[0] = compName;
      args[1] = ownerKey;
      args[2] = settingData;
      args[3] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Six slots: receiver, compName, ownerKey, settingData, uriInfo, join point.
      Object[] closureState = new Object[6];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = ownerKey;
      closureState[3] = settingData;
      closureState[4] = uriInfo;
      closureState[5] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure271(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$33;
      if (annotation == null) {
        // Lookup of updateLocalComponent's four-parameter signature, cached in ajc$anno$33.
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("updateLocalComponent", String.class, String.class, AdminSettingData[].class,
                UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$33 = annotation;
      }
      // Cast to Response.
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * DELETE local/component-settings/{compName}/{ownerKey}. Rejects query parameters, deletes that
   * owner key's settings with a false globalSpace flag, and answers 200.
   */
  @DELETE
  @Path("/local/component-settings/{compName}/{ownerKey}")
  @Consumes(MediaType.APPLICATION_JSON)
  // CHECKSTYLE:OFF
  @ApiOperation(value = "Deletes component setting", notes = "Deletes component setting provided component name and owner key")
  // CHECKSTYLE:ON
  @ApiResponses(value = { @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK: Successful deletion") })
  // CHECKSTYLE:OFF
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  // CHECKSTYLE:ON
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, allowOperationInServerGroup = true, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
  @RxRestError(notFoundErrorCode = 302)
  public Response deleteLocalComponent(
      // CHECKSTYLE:OFF
      @ApiParam(value = "The component name",
          required = true) @PathParam("compName") String compName,
      @ApiParam(value = "The owner key",
          required = true) @PathParam("ownerKey") String ownerKey,
      // CHECKSTYLE:ON
      @Context UriInfo uriInfo) {
    try {
      // Three arguments for static part 34: compName, ownerKey, uriInfo.
      Object[] args = new Object[3];
      args[0] = compName;
      args[1] = ownerKey;
      args[2] = uriInfo;
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, args);
      DesignCallAspect aspect = DesignCallAspect.aspectOf();
      // Five closure slots ending with the join point.
      Object[] closureState = new Object[5];
      closureState[0] = this;
      closureState[1] = compName;
      closureState[2] = ownerKey;
      closureState[3] = uriInfo;
      closureState[4] = joinPoint;
      ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure279(closureState))
          .linkClosureAndJoinPoint(69648);
      Annotation annotation = ajc$anno$34;
      // Cache ajc$anno$34 for the local delete.
      if (annotation == null) {
        annotation = AdminSettingsResource.class
            .getDeclaredMethod("deleteLocalComponent", String.class, String.class, UriInfo.class)
            .getAnnotation(AccessControlledMethod.class);
        ajc$anno$34 = annotation;
      }
      // Cast to Response.
      return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
    } catch (Throwable undeclared$) {
      // Rethrown without wrapping.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Bundle scope for the AdminHeader, taken from the current thread's context.
   */
  private String getBundleScope() {
    // Returns whatever is stored under default-bundle-scope for this thread, cast to String; a
    // value of another type would raise ClassCastException here.
    return (String) ThreadLocalContext.getValue("default-bundle-scope");
  }

  /**
   * Returns the encoded value of the first setting whose name contains favicon and that has both a
   * non-empty value and a non-empty file name, or null.
   */
  private String findFavIcon(List<AdminSettingData> settingData) {

    // A null list yields null without iterating.
    if (settingData == null)
      return null;

    // Entries are checked in list order, so with two matching favicon settings the earlier one
    // wins.
    for (AdminSettingData data : settingData) {
      String key = data.getSettingName();
      String inputFileName = data.getSettingValue();

      // StringUtils.contains is case-sensitive and null-safe. Example: names logo and
      // faviconImage, where faviconImage has value abc and file name f.ico, yield abc; if its file
      // name were empty it would be skipped.
      if (StringUtils.isNotEmpty(inputFileName) && StringUtils.isNotEmpty(data.getFileName()) && StringUtils.contains(key, "favicon")) {
        return inputFileName;
      }
    }

    // No qualifying entry, or an empty list, gives null.
    return null;
  }

  /**
   * Rejects any query string: even a single parameter with an empty value counts.
   */
  private void validatesQueryParameters(Map<String, List<String>> queryParametersByName) {
    // Example: ?a=1 gives a map of size 1 and RxException "Invalid Query parameters"; no query
    // string gives size 0 and the call returns quietly.
    if (queryParametersByName.size() > 0) {
      throw new RxException("Invalid Query parameters");
    }
  }

  /**
   * Builds the header every service call receives: locale, bundle scope and a Boolean flag that
   * may be null; the global reads pass null and the user-preference and local endpoints pass
   * false.
   */
  private AdminHeader createAdminHeader(Locale locale, String bundleScope, Boolean globalSpace) {

    return new AdminHeader(locale, bundleScope, globalSpace);
  }

  /**
   * Decodes Base64 text after removing every whitespace character, so line-wrapped input decodes
   * the same as unwrapped input.
   */
  private byte[] base64StringToBytes(String str) {
    // Example: ab c followed by a newline becomes abc before decoding. A null argument would throw
    // NullPointerException at replaceAll; the only caller checks for empty first.
    return Base64.decodeBase64(str.replaceAll("\\s", ""));
  }

  /**
   * Theme service from ServiceLocator, used by the local update to rebuild the stylesheet.
   */
  private ThemeService getThemeService() {
    return ServiceLocator.getThemeService();
  }

  /**
   * Login content service from ServiceLocator, used by the local update to store the favicon.
   */
  private LoginContentService getLoginContentService() {
    return ServiceLocator.getLoginContentService();
  }






    /**
     * Endpoint logic of getNavigationData, reached after the tracer, access-control and
     * transaction layers; the point argument is carried along but not read here.
     */
    static final AdminNavigation getNavigationData_aroundBody0(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // Any query string, for example ?lang=fr, makes this throw RxException before the service
        // is touched.
        resource.validatesQueryParameters(queryParametersByName);
        // English locale, the thread's bundle scope and null for the globalSpace flag, where the
        // local navigation body passes false.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // getAdminSettingsService refreshes the service field from ServiceLocator before the
        // navigation is fetched.
        return resource.getAdminSettingsService().getAdminNavigation(header);
    }

    /**
     * Transaction layer for getNavigationData: manageRxInstanceTransaction runs the closure
     * leading to the body. There is no catch here, so anything it throws rises to the
     * access-control layer's catch.
     */
    static final AdminNavigation getNavigationData_aroundBody2(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[3];
        arguments[0] = resource;
        arguments[1] = uriInfo;
        arguments[2] = point;
        // State array in the around-body parameter order, resource first and join point last.
        return (AdminNavigation) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure1(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer: AccessControlAspect.monitorMethod gets the closure leading to the
     * transaction layer plus the endpoint's AccessControlledMethod annotation.
     */
    static final AdminNavigation getNavigationData_aroundBody4(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[3];
            arguments[0] = resource;
            arguments[1] = uriInfo;
            arguments[2] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure3(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // Shares ajc$anno$0 with the public method, so whichever runs first pays for the
            // reflective lookup.
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getNavigationData", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // When the aspect proceeds, the transaction layer's result comes back here and only
            // the cast is added.
            return (AdminNavigation) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // Checked throwables from the aspect or the lookup leave unchanged via rethrow$.
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer, the first entered from DesignCallAspect: ApiTracerAspect.monitor proceeds into
     * the access-control layer, and any throwable is first shown to RestErrorAspect with this join
     * point.
     */
    static final AdminNavigation getNavigationData_aroundBody6(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[3];
            arguments[0] = resource;
            arguments[1] = uriInfo;
            arguments[2] = point;
            // monitor receives only the proceeding closure; unlike the access layer, no annotation
            // is passed.
            return (AdminNavigation) aspect.monitor(new AdminSettingsResource$AjcClosure5(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // If wrapRestExceptionsAdvice throws an exception of its own, that exception replaces
            // the caught one on the way out.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            // Otherwise the caught throwable goes on unchanged to DesignCallAspect.
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getUserPreferenceComponents: the same no-query rule as the navigation body, then
     * the service's user-preference components are returned as is.
     */
    static final AdminNavigationComponent getUserPreferenceComponents_aroundBody8(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        // false rather than null: every user-preference body passes false as the globalSpace flag.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        AdminNavigationComponent adminNavigationComponent = resource.getAdminSettingsService()
                .getUserPreferenceComponents(header);
        return adminNavigationComponent;
    }

    /**
     * Transaction layer of getUserPreferenceComponents; the closure it runs leads to the body.
     */
    static final AdminNavigationComponent getUserPreferenceComponents_aroundBody10(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[3];
        arguments[0] = resource;
        arguments[1] = uriInfo;
        arguments[2] = point;
        return (AdminNavigationComponent) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure9(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer for getUserPreferenceComponents, using the annotation cached in
     * ajc$anno$1.
     */
    static final AdminNavigationComponent getUserPreferenceComponents_aroundBody12(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[3];
            arguments[0] = resource;
            arguments[1] = uriInfo;
            arguments[2] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure11(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getUserPreferenceComponents", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$1 = annotation;
            }
            return (AdminNavigationComponent) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer for getUserPreferenceComponents; failures pass through RestErrorAspect before
     * being rethrown.
     */
    static final AdminNavigationComponent getUserPreferenceComponents_aroundBody14(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[3];
            arguments[0] = resource;
            arguments[1] = uriInfo;
            arguments[2] = point;
            return (AdminNavigationComponent) aspect.monitor(new AdminSettingsResource$AjcClosure13(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getComponents: the only body that accepts a query parameter, and it accepts exactly
     * componentName.
     */
    static final List<String> getComponents_aroundBody16(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        // null stays null when no query string is given and is passed to the service that way.
        String componentName = null;
        Map<String, List<String>> params = uriInfo.getQueryParameters();
        // Only a single optional "componentName" query parameter is accepted
        if (params.size() > 0) {
            // Example: ?componentName=a passes; ?componentName=a&x=1 has size 2 and fails; ?x=1
            // has size 1 but lacks the key and fails.
            if (params.size() != 1 || !params.containsKey("componentName")) {
                throw new RxException("Invalid Query parameters");
            }
            List<String> componentNames = params.get("componentName");
            // A repeated name uses its first value only.
            if (componentNames.size() > 0) {
                // For ?componentName=a&componentName=b the list is [a, b] and a is used; an empty
                // list would leave componentName null.
                componentName = componentNames.get(0);
            }
        }
        // Built after the parameter check, so a rejected query never reads the bundle scope.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // Component names come back from getAdminCommonSettingComponents, filtered by
        // componentName when it is set.
        return resource.getAdminSettingsService().getAdminCommonSettingComponents(componentName, header);
    }

    /**
     * Transaction layer of getComponents; the result is cast to List<String> without checking
     * elements.
     */
    static final List<String> getComponents_aroundBody18(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[3];
        arguments[0] = resource;
        arguments[1] = uriInfo;
        arguments[2] = point;
        return (List<String>) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure17(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of getComponents with the ajc$anno$2 cache.
     */
    static final List<String> getComponents_aroundBody20(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[3];
            arguments[0] = resource;
            arguments[1] = uriInfo;
            arguments[2] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure19(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getComponents", UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // Unchecked cast of the aspect result; element types are not verified here.
            return (List<String>) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of getComponents; RestErrorAspect sees any failure before the rethrow.
     */
    static final List<String> getComponents_aroundBody22(AdminSettingsResource resource, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[3];
            arguments[0] = resource;
            arguments[1] = uriInfo;
            arguments[2] = point;
            return (List<String>) aspect.monitor(new AdminSettingsResource$AjcClosure21(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the one-name getAdminSettingData: reject query parameters, build the header with a
     * null flag, clear the password flag on the thread, and read the component's settings.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody24(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // Puts false under RETURN_PASSWORD on the thread before the service call, so code reading
        // that key during this request sees false; this method never resets it.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingData(compName, header);
        return adminSettingDataContainer;
    }

    /**
     * Transaction layer of the one-name getAdminSettingData.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody26(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure25(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the one-name getAdminSettingData, cache ajc$anno$3.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody28(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure27(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingData", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$3 = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the one-name getAdminSettingData.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody30(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure29(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the two-key getAdminSettingData: the same steps as the one-name body, with
     * compValue passed to the service's two-key read.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody32(AdminSettingsResource resource, String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // RETURN_PASSWORD is set to false before the read, as in every settings-container body
        // that sets it.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingData(compName, compValue, header);
        return adminSettingDataContainer;
    }

    /**
     * Transaction layer of the two-key getAdminSettingData; five state slots.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody34(AdminSettingsResource resource, String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = compValue;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure33(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the two-key read, cache ajc$anno$4.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody36(AdminSettingsResource resource, String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure35(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingData", String.class, String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the two-key read.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody38(AdminSettingsResource resource, String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure37(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getAdminSettingUserPreferenceMetaData: no query parameters allowed, a false flag,
     * and the service's user-preference metadata returned; RETURN_PASSWORD is not touched.
     */
    static final AdminSettingMetaData getAdminSettingUserPreferenceMetaData_aroundBody40(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        // false as the globalSpace flag, as in every user-preference body.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        AdminSettingMetaData adminSettingMetaData = resource.getAdminSettingsService()
                .getAdminSettingUserPreferenceMetaData(compName, header);
        return adminSettingMetaData;
    }

    /**
     * Transaction layer of getAdminSettingUserPreferenceMetaData.
     */
    static final AdminSettingMetaData getAdminSettingUserPreferenceMetaData_aroundBody42(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminSettingMetaData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure41(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of getAdminSettingUserPreferenceMetaData, cache ajc$anno$5.
     */
    static final AdminSettingMetaData getAdminSettingUserPreferenceMetaData_aroundBody44(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure43(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingUserPreferenceMetaData", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$5 = annotation;
            }
            return (AdminSettingMetaData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of getAdminSettingUserPreferenceMetaData.
     */
    static final AdminSettingMetaData getAdminSettingUserPreferenceMetaData_aroundBody46(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminSettingMetaData) aspect.monitor(new AdminSettingsResource$AjcClosure45(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the one-name getAdminSettingUserPreferenceData; it is the one user-preference body
     * that skips validatesQueryParameters.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody48(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        // The query parameters are handed to the service, which reads them itself.
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // Password flag set to false before the service reads the preference data.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingUserPreferenceData(compName, queryParametersByName, header);
        return adminSettingDataContainer;
    }

    /**
     * Transaction layer of the one-name user-preference read.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody50(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure49(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the one-name user-preference read, cache ajc$anno$6.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody52(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure51(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingUserPreferenceData", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the one-name user-preference read.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody54(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure53(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the two-key getAdminSettingUserPreferenceData: reject query parameters, build a
     * false-flag header, set RETURN_PASSWORD false, and read by name and value.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody56(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // Set before the service call so the flag is in place while it runs.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingUserPreferenceData(compName, compValue, header);
        return adminSettingDataContainer;
    }

    /**
     * Transaction layer of the two-key user-preference read.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody58(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = compValue;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure57(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the two-key user-preference read; its annotation is cached in
     * userPreferenceDataAccessControl, not in ajc$anno$7.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody60(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure59(arguments)
                    .linkClosureAndJoinPoint(69648);
            // Separate field from the public method's ajc$anno$7; both hold the same annotation
            // once filled.
            Annotation annotation = userPreferenceDataAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingUserPreferenceData", String.class, String.class,
                        UriInfo.class).getAnnotation(AccessControlledMethod.class);
                userPreferenceDataAccessControl = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the two-key user-preference read.
     */
    static final AdminSettingDataContainer getAdminSettingUserPreferenceData_aroundBody62(AdminSettingsResource resource,
            String compName, String compValue, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure61(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getAdminSettingUserPreferenceDataCollection: reject query parameters, set
     * RETURN_PASSWORD false, and return the component's user-preference grid data.
     */
    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody64(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        // The service receives the header before the query map, the reverse of the user-preference
        // read at 1876.
        AdminComponentGridData adminComponentGridData = resource.getAdminSettingsService()
                .getAdminSettingUserPreferenceDataCollection(compName, header, queryParametersByName);
        return adminComponentGridData;
    }

    /**
     * Transaction layer of the user-preference grid read.
     */
    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody66(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure65(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the user-preference grid read.
     */
    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody68(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure67(arguments)
                    .linkClosureAndJoinPoint(69648);
            // Cache kept in userPreferenceDataCollectionAccessControl rather than ajc$anno$8.
            Annotation annotation = userPreferenceDataCollectionAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingUserPreferenceDataCollection", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                userPreferenceDataCollectionAccessControl = annotation;
            }
            return (AdminComponentGridData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the user-preference grid read.
     */
    static final AdminComponentGridData getAdminSettingUserPreferenceDataCollection_aroundBody70(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminComponentGridData) aspect.monitor(new AdminSettingsResource$AjcClosure69(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of createUserPreferenceComponentSettings: reject query parameters, create through the
     * service with a false flag, and answer 201 Created.
     */
    static final Response createUserPreferenceComponentSettings_aroundBody72(AdminSettingsResource resource,
            String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // The service returns the owner key of what it created; it becomes the last path segment
        // of the Location.
        String ownerKeyValue = resource.getAdminSettingsService()
                .createUserPreferenceComponentSettings(compName, settingData, header);
        // Example: a request to .../admin-settings/user-preference/Foo that yields key K1 gives
        // Location .../user-preference/Foo/K1. A null key would make UriBuilder.path throw
        // IllegalArgumentException.
        URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Transaction layer of the user-preference create.
     */
    static final Response createUserPreferenceComponentSettings_aroundBody74(AdminSettingsResource resource, String compName,
            AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = settingData;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure73(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the user-preference create.
     */
    static final Response createUserPreferenceComponentSettings_aroundBody76(AdminSettingsResource resource, String compName,
            AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure75(arguments)
                    .linkClosureAndJoinPoint(69648);
            // Cache kept in createUserPreferenceAccessControl, apart from the public method's
            // ajc$anno$9.
            Annotation annotation = createUserPreferenceAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("createUserPreferenceComponentSettings", String.class,
                        AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
                createUserPreferenceAccessControl = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the user-preference create.
     */
    static final Response createUserPreferenceComponentSettings_aroundBody78(AdminSettingsResource resource, String compName,
            AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure77(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of updateAdminSettingUserPreferenceData: reject query parameters, then update through
     * the service with a false flag.
     */
    static final Response updateAdminSettingUserPreferenceData_aroundBody80(AdminSettingsResource resource,
            String compName, String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // The setting array goes to the service as received; the @Valid check on the endpoint
        // parameter is the only validation visible here.
        resource.getAdminSettingsService()
                .updateAdminSettingUserPreferenceData(compName, compValue, settingData, header);
        // 200 OK with no entity.
        return Response.ok().build();
    }

    /**
     * Transaction layer of the user-preference update.
     */
    static final Response updateAdminSettingUserPreferenceData_aroundBody82(AdminSettingsResource resource, String compName,
            String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = compValue;
        arguments[3] = settingData;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure81(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the user-preference update; this endpoint's annotation sets
     * LicensingLevel.None.
     */
    static final Response updateAdminSettingUserPreferenceData_aroundBody84(AdminSettingsResource resource, String compName,
            String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure83(arguments)
                    .linkClosureAndJoinPoint(69648);
            // Cache kept in updateUserPreferenceAccessControl.
            Annotation annotation = updateUserPreferenceAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("updateAdminSettingUserPreferenceData", String.class, String.class,
                        AdminSettingData[].class, UriInfo.class).getAnnotation(AccessControlledMethod.class);
                updateUserPreferenceAccessControl = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the user-preference update.
     */
    static final Response updateAdminSettingUserPreferenceData_aroundBody86(AdminSettingsResource resource, String compName,
            String compValue, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = compValue;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure85(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of deleteUserPreferenceComponentSettings: reject query parameters and delete by
     * component name and owner key with a false flag.
     */
    static final Response deleteUserPreferenceComponentSettings_aroundBody88(AdminSettingsResource resource,
            String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // Any failure here rises through the transaction layer to the catches above.
        resource.getAdminSettingsService().deleteUserPreferenceComponentSettings(compName, ownerKey, header);
        return Response.ok().build();
    }

    /**
     * Transaction layer of the user-preference delete.
     */
    static final Response deleteUserPreferenceComponentSettings_aroundBody90(AdminSettingsResource resource, String compName,
            String ownerKey, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = ownerKey;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure89(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the user-preference delete.
     */
    static final Response deleteUserPreferenceComponentSettings_aroundBody92(AdminSettingsResource resource, String compName,
            String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure91(arguments)
                    .linkClosureAndJoinPoint(69648);
            // Cache kept in deleteUserPreferenceAccessControl.
            Annotation annotation = deleteUserPreferenceAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("deleteUserPreferenceComponentSettings", String.class, String.class,
                        UriInfo.class).getAnnotation(AccessControlledMethod.class);
                deleteUserPreferenceAccessControl = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the user-preference delete.
     */
    static final Response deleteUserPreferenceComponentSettings_aroundBody94(AdminSettingsResource resource, String compName,
            String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure93(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the three-string getAdminSettingData: reject query parameters, use a null flag, set
     * RETURN_PASSWORD false, and read the child component under its parent.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody96(AdminSettingsResource resource,
            String parentComponent, String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        // Arguments reach the service in the order parent component, component name, parent value.
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingData(parentComponent, compName, parentCompValue, header);
        return adminSettingDataContainer;
    }

    /**
     * Transaction layer of the parent-component read.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody98(AdminSettingsResource resource, String parentComponent,
            String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = parentComponent;
        arguments[2] = compName;
        arguments[3] = parentCompValue;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure97(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the parent-component read.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody100(AdminSettingsResource resource, String parentComponent,
            String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = parentComponent;
            arguments[2] = compName;
            arguments[3] = parentCompValue;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure99(arguments)
                    .linkClosureAndJoinPoint(69648);
            // Cache kept in adminSettingDataAccessControl, apart from ajc$anno$12.
            Annotation annotation = adminSettingDataAccessControl;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingData", String.class, String.class, String.class,
                        UriInfo.class).getAnnotation(AccessControlledMethod.class);
                adminSettingDataAccessControl = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the parent-component read.
     */
    static final AdminSettingDataContainer getAdminSettingData_aroundBody102(AdminSettingsResource resource, String parentComponent,
            String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = parentComponent;
            arguments[2] = compName;
            arguments[3] = parentCompValue;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure101(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the one-name getSettingsDataCollection: no query validation, a null flag,
     * RETURN_PASSWORD false, and the query map passed to the service as filter input.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody104(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        // Header built before the query map is read; the order has no effect, since nothing here
        // can throw between them.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        // Service receives name, header, then the query map.
        AdminComponentGridData adminComponentGridData = resource.getAdminSettingsService()
                .getAdminSettingDataCollection(compName, header, queryParametersByName);
        return adminComponentGridData;
    }

    /**
     * Transaction layer of the one-name component grid read.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody106(AdminSettingsResource resource,
            String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure105(arguments)
                .linkClosureAndJoinPoint(69648));
    }

/**
 * REST resource for reading, creating, updating and deleting admin component settings.
 */


/**
 * REST resource for admin settings. Each endpoint runs through a chain of
 * around-advice bodies: API tracing, then access control, then the
 * transaction manager, then the actual endpoint logic.
 */


    static final AdminComponentGridData getSettingsDataCollection_aroundBody108(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        // Access-control layer of the one-name component grid read, sharing ajc$anno$13 with the
        // public method.
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure107(arguments)
                    .linkClosureAndJoinPoint(69648);
            // First use fills the cache; later requests skip reflection.
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getSettingsDataCollection", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$13 = annotation;
            }
            return (AdminComponentGridData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the one-name component grid read.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody110(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminComponentGridData) aspect.monitor(new AdminSettingsResource$AjcClosure109(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the parent-key getSettingsDataCollection: grid data for a component under one
     * parent owner key, with a null flag.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody112(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        // Null globalSpace flag, as in the other non-local component-setting reads.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // Every query parameter is handed to the service as given, with no validation here.
        AdminComponentGridData adminComponentGridData = resource.getAdminSettingsService()
                .getAdminSettingDataCollection(compName, parentOwnerKey, header, queryParametersByName);
        return adminComponentGridData;
    }

    /**
     * Transaction layer of the parent-key grid read.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody114(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = parentOwnerKey;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure113(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the parent-key grid read, cache ajc$anno$14.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody116(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure115(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getSettingsDataCollection", String.class, String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            return (AdminComponentGridData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the parent-key grid read.
     */
    static final AdminComponentGridData getSettingsDataCollection_aroundBody118(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (AdminComponentGridData) aspect.monitor(new AdminSettingsResource$AjcClosure117(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getAdminSettingMetaData: reject query parameters and return component metadata with
     * a null flag.
     */
    static final AdminSettingMetaData getAdminSettingMetaData_aroundBody120(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        // null here; the local metadata body passes false to the same service method.
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        AdminSettingMetaData adminSettingMetaData = resource.getAdminSettingsService()
                .getAdminSettingMetaData(compName, header);
        return adminSettingMetaData;
    }

    /**
     * Transaction layer of getAdminSettingMetaData.
     */
    static final AdminSettingMetaData getAdminSettingMetaData_aroundBody122(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminSettingMetaData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure121(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of getAdminSettingMetaData, cache ajc$anno$15.
     */
    static final AdminSettingMetaData getAdminSettingMetaData_aroundBody124(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure123(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getAdminSettingMetaData", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$15 = annotation;
            }
            return (AdminSettingMetaData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of getAdminSettingMetaData.
     */
    static final AdminSettingMetaData getAdminSettingMetaData_aroundBody126(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminSettingMetaData) aspect.monitor(new AdminSettingsResource$AjcClosure125(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the one-name post: reject query parameters and create a top-level component setting
     * with a null flag.
     */
    static final Response post_aroundBody128(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // A null parent owner key distinguishes this create from the parent-key post.
        String ownerKeyValue = resource.getAdminSettingsService()
                .createComponentSettings(compName, null, settingData, header);
        // The created resource is addressed by the new owner key below the request path.
        URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Transaction layer of the one-name post.
     */
    static final Response post_aroundBody130(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = settingData;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure129(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the one-name post, cache ajc$anno$16.
     */
    static final Response post_aroundBody132(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure131(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("post", String.class, AdminSettingData[].class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the one-name post.
     */
    static final Response post_aroundBody134(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure133(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the parent-key post: create a component setting under the path's parent owner key
     * with a null flag.
     */
    static final Response post_aroundBody136(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // The returned owner key belongs to the new child setting, not to its parent.
        String ownerKeyValue = resource.getAdminSettingsService()
                .createComponentSettings(compName, parentOwnerKey, settingData, header);
        // Location is the request path, which already ends in the parent key, plus the new key;
        // for example .../component-settings/Foo/P1 with new key C1 gives
        // .../component-settings/Foo/P1/C1.
        URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Transaction layer of the parent-key post.
     */
    static final Response post_aroundBody138(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = parentOwnerKey;
        arguments[3] = settingData;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure137(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the parent-key post, cache ajc$anno$17.
     */
    static final Response post_aroundBody140(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure139(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("post", String.class, String.class, AdminSettingData[].class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$17 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the parent-key post.
     */
    static final Response post_aroundBody142(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure141(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of put: reject query parameters and update one owner key's settings with a null flag.
     */
    static final Response put_aroundBody144(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // Unlike updateLocalComponent, nothing is read before or after the update, and no theme or
        // favicon work follows.
        resource.getAdminSettingsService().updateComponentSettings(compName, ownerKey, settingData, header);
        // 200 OK with no entity.
        return Response.ok().build();
    }

    /**
     * Transaction layer of put.
     */
    static final Response put_aroundBody146(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = ownerKey;
        arguments[3] = settingData;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure145(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of put, cache ajc$anno$18.
     */
    static final Response put_aroundBody148(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure147(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("put", String.class, String.class, AdminSettingData[].class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of put.
     */
    static final Response put_aroundBody150(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure149(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of delete: reject query parameters and remove one owner key's settings with a null
     * flag.
     */
    static final Response delete_aroundBody152(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        AdminHeader header = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        // The same service method as deleteLocalComponent; only the flag differs.
        resource.getAdminSettingsService().deleteComponentSettings(compName, ownerKey, header);
        return Response.ok().build();
    }

    /**
     * Transaction layer of delete.
     */
    static final Response delete_aroundBody154(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = ownerKey;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure153(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of delete, cache ajc$anno$19.
     */
    static final Response delete_aroundBody156(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure155(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("delete", String.class, String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$19 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of delete.
     */
    static final Response delete_aroundBody158(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure157(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getComponentDefinition: reject query parameters and return the full definition with
     * a null flag.
     */
    static final AdminComponentDefinition getComponentDefinition_aroundBody160(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        // MultivaluedMap is the type getQueryParameters declares; validatesQueryParameters takes
        // it as a Map of lists.
        final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        // Null flag, as in the other definition bodies.
        final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
        return resource.getAdminSettingsService().getComponentDefinition(compName, adminHeader);
    }

    /**
     * Transaction layer of getComponentDefinition.
     */
    static final AdminComponentDefinition getComponentDefinition_aroundBody162(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminComponentDefinition) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure161(arguments)
                .linkClosureAndJoinPoint(69648));
    }

	/**
	 * Access-control layer of getComponentDefinition; its annotation demands SubAdministrator with
	 * promoteStructAdmin.
	 */
	static final AdminComponentDefinition getComponentDefinition_aroundBody164(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure163(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$20;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getComponentDefinition", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$20 = annotation;
			}
			return (AdminComponentDefinition) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of getComponentDefinition.
	 */
	static final AdminComponentDefinition getComponentDefinition_aroundBody166(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			return (AdminComponentDefinition) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure165(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of createComponentDefinition: reject query parameters, create the definition with a
	 * null flag, and answer 201.
	 */
	static final Response createComponentDefinition_aroundBody168(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);
		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
		// The service's return value, if any, is not used; the Location comes from the submitted
		// definition.
		resource.getAdminSettingsService().createComponentDefinition(componentDefinition, adminHeader);
		// Example: a POST to .../admin-settings/component with componentName Foo gives Location
		// .../component/Foo. A null component name would make UriBuilder.path throw
		// IllegalArgumentException, after the create call has already run.
		final URI createdUri = uriInfo.getAbsolutePathBuilder().path(componentDefinition.getComponentName()).build();
		return Response.created(createdUri).build();
	}

	/**
	 * Transaction layer of createComponentDefinition.
	 */
	static final Response createComponentDefinition_aroundBody170(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[4];
		state[0] = resource;
		state[1] = componentDefinition;
		state[2] = uriInfo;
		state[3] = point;
		return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure169(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer of createComponentDefinition, cache ajc$anno$21.
	 */
	static final Response createComponentDefinition_aroundBody172(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentDefinition;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure171(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$21;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("createComponentDefinition", AdminComponentDefinition.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$21 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of createComponentDefinition.
	 */
	static final Response createComponentDefinition_aroundBody174(AdminSettingsResource resource,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentDefinition;
			state[2] = uriInfo;
			state[3] = point;
			return (Response) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure173(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of updateComponentDefinition: reject query parameters and update the definition named
	 * in the path with a null flag.
	 */
	static final Response updateComponentDefinition_aroundBody176(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
		// Both the path name and the body's definition go to the service; nothing here checks that
		// they agree.
		resource.getAdminSettingsService().updateComponentDefinition(componentName, componentDefinition, adminHeader);
		return Response.ok().build();
	}

	/**
	 * Transaction layer of updateComponentDefinition.
	 */
	static final Response updateComponentDefinition_aroundBody178(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[5];
		state[0] = resource;
		state[1] = componentName;
		state[2] = componentDefinition;
		state[3] = uriInfo;
		state[4] = point;
		return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure177(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer of updateComponentDefinition, cache ajc$anno$22.
	 */
	static final Response updateComponentDefinition_aroundBody180(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentDefinition;
			state[3] = uriInfo;
			state[4] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure179(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$22;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("updateComponentDefinition", String.class, AdminComponentDefinition.class,
								UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$22 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of updateComponentDefinition.
	 */
	static final Response updateComponentDefinition_aroundBody182(AdminSettingsResource resource, String componentName,
			AdminComponentDefinition componentDefinition, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentDefinition;
			state[3] = uriInfo;
			state[4] = point;
			return (Response) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure181(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of deleteComponentDefinition: reject query parameters and delete the named definition
	 * with a null flag.
	 */
	static final Response deleteComponentDefinition_aroundBody184(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);
		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), null);
		// Answers 200 once the service call returns.
		resource.getAdminSettingsService().deleteComponentDefinition(componentName, adminHeader);
		return Response.ok().build();
	}

	/**
	 * Transaction layer of deleteComponentDefinition.
	 */
	static final Response deleteComponentDefinition_aroundBody186(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[4];
		state[0] = resource;
		state[1] = componentName;
		state[2] = uriInfo;
		state[3] = point;
		return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure185(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer of deleteComponentDefinition, cache ajc$anno$23.
	 */
	static final Response deleteComponentDefinition_aroundBody188(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure187(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$23;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("deleteComponentDefinition", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$23 = annotation;
			}
			return (Response) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of deleteComponentDefinition.
	 */
	static final Response deleteComponentDefinition_aroundBody190(AdminSettingsResource resource, String componentName,
			UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			return (Response) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure189(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of getLocalNavigationData: the navigation body again, with a false flag.
	 */
	static final AdminNavigation getLocalNavigationData_aroundBody192(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		// false is the only difference from getNavigationData_aroundBody0.
		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		final AdminNavigation adminNavigation = resource.getAdminSettingsService().getAdminNavigation(adminHeader);
		return adminNavigation;
	}

	/**
	 * Transaction layer of getLocalNavigationData.
	 */
	static final AdminNavigation getLocalNavigationData_aroundBody194(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[3];
		state[0] = resource;
		state[1] = uriInfo;
		state[2] = point;
		return (AdminNavigation) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure193(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer of getLocalNavigationData, cache ajc$anno$24.
	 */
	static final AdminNavigation getLocalNavigationData_aroundBody196(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[3];
			state[0] = resource;
			state[1] = uriInfo;
			state[2] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure195(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$24;
			if (annotation == null) {
				annotation = AdminSettingsResource.class.getDeclaredMethod("getLocalNavigationData", UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$24 = annotation;
			}
			return (AdminNavigation) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of getLocalNavigationData.
	 */
	static final AdminNavigation getLocalNavigationData_aroundBody198(AdminSettingsResource resource, UriInfo uriInfo,
			JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[3];
			state[0] = resource;
			state[1] = uriInfo;
			state[2] = point;
			return (AdminNavigation) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure197(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of the one-name getLocalAdminSettingData: reject query parameters, set a false flag
	 * and RETURN_PASSWORD false, and read the component's settings.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody200(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		// Boolean.FALSE here and the autoboxed false in the global bodies store the same value.
		ThreadLocalContext.putValue("RETURN_PASSWORD", Boolean.FALSE);
		final AdminSettingDataContainer dataContainer = resource.getAdminSettingsService().getAdminSettingData(componentName,
				adminHeader);
		return dataContainer;
	}

	/**
	 * Transaction layer of the one-name local read.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody202(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[4];
		state[0] = resource;
		state[1] = componentName;
		state[2] = uriInfo;
		state[3] = point;
		return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure201(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer of the one-name local read, cache ajc$anno$25.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody204(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure203(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$25;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getLocalAdminSettingData", String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$25 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of the one-name local read.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody206(AdminSettingsResource resource,
			String componentName, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[4];
			state[0] = resource;
			state[1] = componentName;
			state[2] = uriInfo;
			state[3] = point;
			return (AdminSettingDataContainer) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure205(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of the two-key getLocalAdminSettingData: same as the one-name local body with the
	 * value segment added.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody208(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		// Password flag cleared before the two-key read.
		ThreadLocalContext.putValue("RETURN_PASSWORD", Boolean.FALSE);
		final AdminSettingDataContainer dataContainer = resource.getAdminSettingsService().getAdminSettingData(componentName,
				componentValue, adminHeader);
		return dataContainer;
	}

	/**
	 * Transaction layer of the two-key local read.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody210(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[5];
		state[0] = resource;
		state[1] = componentName;
		state[2] = componentValue;
		state[3] = uriInfo;
		state[4] = point;
		return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure209(state))
				.linkClosureAndJoinPoint(69648));
	}

	/**
	 * Access-control layer of the two-key local read, cache ajc$anno$26.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody212(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		try {
			final AccessControlAspect aspect = AccessControlAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentValue;
			state[3] = uriInfo;
			state[4] = point;
			final ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new AdminSettingsResource$AjcClosure211(state))
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = ajc$anno$26;
			if (annotation == null) {
				annotation = AdminSettingsResource.class
						.getDeclaredMethod("getLocalAdminSettingData", String.class, String.class, UriInfo.class)
						.getAnnotation(AccessControlledMethod.class);
				ajc$anno$26 = annotation;
			}
			return (AdminSettingDataContainer) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Tracer layer of the two-key local read.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody214(AdminSettingsResource resource,
			String componentName, String componentValue, UriInfo uriInfo, JoinPoint point) {
		try {
			final ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
			final Object[] state = new Object[5];
			state[0] = resource;
			state[1] = componentName;
			state[2] = componentValue;
			state[3] = uriInfo;
			state[4] = point;
			return (AdminSettingDataContainer) aspect.monitor(((AroundClosure) new AdminSettingsResource$AjcClosure213(state))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
			throw rethrow$(e);
		}
	}

	/**
	 * Logic of the parent-component getLocalAdminSettingData: reject query parameters, set a false
	 * flag and RETURN_PASSWORD false, and read the child under its parent.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody216(AdminSettingsResource resource,
			String parentComponent, String componentName, String parentComponentValue, UriInfo uriInfo, JoinPoint point) {
		final MultivaluedMap<String, String> queryParametersByName = uriInfo.getQueryParameters();
		resource.validatesQueryParameters(queryParametersByName);

		final AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
		// Set before the service call that follows.
		ThreadLocalContext.putValue("RETURN_PASSWORD", Boolean.FALSE);
		final AdminSettingDataContainer dataContainer = resource.getAdminSettingsService().getAdminSettingData(
				parentComponent, componentName, parentComponentValue, adminHeader);
		return dataContainer;
	}

	/**
	 * Transaction layer of the parent-component local read.
	 */
	static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody218(AdminSettingsResource resource,
			String parentComponent, String componentName, String parentComponentValue, UriInfo uriInfo, JoinPoint point) {
		final TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
		final Object[] state = new Object[6];
		state[0] = resource;
		state[1] = parentComponent;
		state[2] = componentName;
		state[3] = parentComponentValue;
		state[4] = uriInfo;
		state[5] = point;
		return (AdminSettingDataContainer) aspect.manageRxInstanceTransaction(((AroundClosure) new AdminSettingsResource$AjcClosure217(state))
				.linkClosureAndJoinPoint(69648));
	}


/**
 * REST API for settings exposed by application's services to be configured by admin.
 */


    static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody220(AdminSettingsResource resource, String parentComponent, String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        // Access-control layer of the parent-component local read, sharing ajc$anno$27 with the
        // public method.
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = parentComponent;
            arguments[2] = compName;
            arguments[3] = parentCompValue;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure219(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$27;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getLocalAdminSettingData", String.class, String.class, String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$27 = annotation;
            }
            return (AdminSettingDataContainer) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the parent-component local read.
     */
    static final AdminSettingDataContainer getLocalAdminSettingData_aroundBody222(AdminSettingsResource resource, String parentComponent, String compName, String parentCompValue, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = parentComponent;
            arguments[2] = compName;
            arguments[3] = parentCompValue;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (AdminSettingDataContainer) aspect.monitor(new AdminSettingsResource$AjcClosure221(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the one-name getLocalSettingsDataCollection: no query validation; the map goes to
     * the service's grid read with a false flag.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody224(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        // false distinguishes this from the global grid body, which passes null.
        final AdminHeader adminSettingHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // RETURN_PASSWORD set to false before the grid read.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        return resource.getAdminSettingsService().getAdminSettingDataCollection(compName, adminSettingHeader,
                queryParametersByName);
    }

    /**
     * Transaction layer of the one-name local grid read.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody226(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure225(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the one-name local grid read, cache ajc$anno$28.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody228(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure227(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getLocalSettingsDataCollection", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$28 = annotation;
            }
            return (AdminComponentGridData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the one-name local grid read.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody230(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminComponentGridData) aspect.monitor(new AdminSettingsResource$AjcClosure229(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the parent-key getLocalSettingsDataCollection: grid data under one parent owner
     * key, query map unvalidated, false flag.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody232(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        final AdminHeader adminSettingHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // Password flag set to false before the service call.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);
        return resource.getAdminSettingsService().getAdminSettingDataCollection(compName, parentOwnerKey,
                adminSettingHeader, queryParametersByName);
    }

    /**
     * Transaction layer of the parent-key local grid read.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody234(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = parentOwnerKey;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (AdminComponentGridData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure233(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the parent-key local grid read, cache ajc$anno$29.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody236(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure235(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$29;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getLocalSettingsDataCollection", String.class, String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$29 = annotation;
            }
            return (AdminComponentGridData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the parent-key local grid read.
     */
    static final AdminComponentGridData getLocalSettingsDataCollection_aroundBody238(AdminSettingsResource resource, String compName, String parentOwnerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (AdminComponentGridData) aspect.monitor(new AdminSettingsResource$AjcClosure237(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of getLocalAdminSettingMetaData: the metadata read with a false flag.
     */
    static final AdminSettingMetaData getLocalAdminSettingMetaData_aroundBody240(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // The query parameters are validated before the header is built and the service is called.
        resource.validatesQueryParameters(queryParametersByName);
        // Only the flag differs from getAdminSettingMetaData_aroundBody120.
        final AdminHeader adminSettingHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        return resource.getAdminSettingsService().getAdminSettingMetaData(compName, adminSettingHeader);
    }

    /**
     * Transaction layer of the local metadata read.
     */
    static final AdminSettingMetaData getLocalAdminSettingMetaData_aroundBody242(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = uriInfo;
        arguments[3] = point;
        return (AdminSettingMetaData) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure241(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the local metadata read, cache ajc$anno$30.
     */
    static final AdminSettingMetaData getLocalAdminSettingMetaData_aroundBody244(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure243(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$30;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("getLocalAdminSettingMetaData", String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$30 = annotation;
            }
            return (AdminSettingMetaData) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the local metadata read.
     */
    static final AdminSettingMetaData getLocalAdminSettingMetaData_aroundBody246(AdminSettingsResource resource, String compName, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[4];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = uriInfo;
            arguments[3] = point;
            return (AdminSettingMetaData) aspect.monitor(new AdminSettingsResource$AjcClosure245(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the one-name createLocalComponent: reject query parameters and create with a false
     * flag, answering 201.
     */
    static final Response createLocalComponent_aroundBody248(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        // false flag; the global post passes null to the same createComponentSettings.
        final AdminHeader adminSettingHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // A null parent owner key marks a component created without a parent.
        String ownerKeyValue = resource.getAdminSettingsService().createComponentSettings(compName, null, settingData,
                adminSettingHeader);
        // The Location header is the request path with the new owner key appended.
        final URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Transaction layer of the one-name local create.
     */
    static final Response createLocalComponent_aroundBody250(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = settingData;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure249(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the one-name local create, cache ajc$anno$31.
     */
    static final Response createLocalComponent_aroundBody252(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure251(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$31;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("createLocalComponent", String.class, AdminSettingData[].class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$31 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the one-name local create.
     */
    static final Response createLocalComponent_aroundBody254(AdminSettingsResource resource, String compName, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = settingData;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure253(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of the parent-key createLocalComponent: create under the path's parent owner key with
     * a false flag.
     */
    static final Response createLocalComponent_aroundBody256(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        final AdminHeader adminSettingHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // Service returns the new owner key.
        String ownerKeyValue = resource.getAdminSettingsService().createComponentSettings(compName, parentOwnerKey,
                settingData, adminSettingHeader);
        // Location is the request path, already ending in the parent key, with the new key
        // appended.
        final URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Transaction layer of the parent-key local create.
     */
    static final Response createLocalComponent_aroundBody258(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = parentOwnerKey;
        arguments[3] = settingData;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure257(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of the parent-key local create, cache ajc$anno$32.
     */
    static final Response createLocalComponent_aroundBody260(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure259(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$32;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("createLocalComponent", String.class, String.class, AdminSettingData[].class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$32 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of the parent-key local create.
     */
    static final Response createLocalComponent_aroundBody262(AdminSettingsResource resource, String compName, String parentOwnerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = parentOwnerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure261(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of updateLocalComponent: reads the current values, applies the update, and for
     * Skinning rebuilds the theme stylesheet and stores the favicon, all inside one transaction
     * layer call.
     */
    static final Response updateLocalComponent_aroundBody264(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        resource.validatesQueryParameters(queryParametersByName);
        final AdminHeader adminSettingHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // The current values are read before the update so that the stylesheet regeneration below
        // can compare them with the values after the update.
        AdminSettingDataContainer adminSettingDataContainer = resource.getAdminSettingsService()
                .getAdminSettingData(compName, ownerKey, adminSettingHeader);
        // getValues may return null; that null is what createCss receives as the old values.
        List<AdminSettingData> oldValues = adminSettingDataContainer.getValues();

        // The update goes through the same service method the global put uses.
        resource.getAdminSettingsService().updateComponentSettings(compName, ownerKey, settingData, adminSettingHeader);

        // Exact, case-sensitive match: any other name skips the stylesheet and favicon steps.
        if ("Skinning".equals(compName)) {
            // The values are read again after the update, so the stylesheet and favicon are built
            // from what the service actually stored.
            adminSettingDataContainer = resource.getAdminSettingsService().getAdminSettingData(compName, ownerKey,
                    adminSettingHeader);
            // New values read back from the service after the update.
            List<AdminSettingData> newValues = adminSettingDataContainer.getValues();
            // A null or empty result skips both createCss and persistFavicon.
            if (newValues != null && !newValues.isEmpty()) {
                // Both the before and after lists go to the theme service.
                resource.getThemeService().createCss(oldValues, newValues);

                // First favicon entry with a non-empty value and file name, or null.
                String encodedFavIcon = resource.findFavIcon(newValues);
                // Stays null when the stored favicon is null or empty; null is then persisted.
                byte[] favicon = null;
                // Decoding runs only for a non-empty string, so base64StringToBytes never sees
                // null.
                if (!StringUtils.isEmpty(encodedFavIcon)) {
                    // Whitespace is stripped before Base64 decoding.
                    favicon = resource.base64StringToBytes(encodedFavIcon);
                }
                // Called whenever the Skinning values are non-empty, even when no favicon entry
                // was found, in which case null is stored.
                resource.getLoginContentService().persistFavicon(favicon);
            }
        }
        // 200 OK whichever branch ran.
        return Response.ok().build();
    }

    /**
     * Transaction layer of updateLocalComponent: the pre-read, update, re-read, stylesheet and
     * favicon calls all run inside this one call.
     */
    static final Response updateLocalComponent_aroundBody266(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = ownerKey;
        arguments[3] = settingData;
        arguments[4] = uriInfo;
        arguments[5] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure265(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of updateLocalComponent, cache ajc$anno$33.
     */
    static final Response updateLocalComponent_aroundBody268(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure267(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$33;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("updateLocalComponent", String.class, String.class, AdminSettingData[].class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$33 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of updateLocalComponent.
     */
    static final Response updateLocalComponent_aroundBody270(AdminSettingsResource resource, String compName, String ownerKey, AdminSettingData[] settingData, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = settingData;
            arguments[4] = uriInfo;
            arguments[5] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure269(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    /**
     * Logic of deleteLocalComponent: the delete body with a false flag.
     */
    static final Response deleteLocalComponent_aroundBody272(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        // The query map is validated inline without a local variable.
        resource.validatesQueryParameters(uriInfo.getQueryParameters());
        AdminHeader adminHeader = resource.createAdminHeader(Locale.ENGLISH, resource.getBundleScope(), false);
        // The same service method as the global delete.
        resource.getAdminSettingsService().deleteComponentSettings(compName, ownerKey, adminHeader);
        return Response.ok().build();
    }

    /**
     * Transaction layer of deleteLocalComponent.
     */
    static final Response deleteLocalComponent_aroundBody274(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = resource;
        arguments[1] = compName;
        arguments[2] = ownerKey;
        arguments[3] = uriInfo;
        arguments[4] = point;
        return (Response) aspect.manageRxInstanceTransaction(new AdminSettingsResource$AjcClosure273(arguments)
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer of deleteLocalComponent, cache ajc$anno$34.
     */
    static final Response deleteLocalComponent_aroundBody276(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            ProceedingJoinPoint proceedingPoint = new AdminSettingsResource$AjcClosure275(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$34;
            if (annotation == null) {
                annotation = AdminSettingsResource.class
                        .getDeclaredMethod("deleteLocalComponent", String.class, String.class, UriInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$34 = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracer layer of deleteLocalComponent, the last group in the class.
     */
    static final Response deleteLocalComponent_aroundBody278(AdminSettingsResource resource, String compName, String ownerKey, UriInfo uriInfo, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] arguments = new Object[5];
            arguments[0] = resource;
            arguments[1] = compName;
            arguments[2] = ownerKey;
            arguments[3] = uriInfo;
            arguments[4] = point;
            return (Response) aspect.monitor(new AdminSettingsResource$AjcClosure277(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

	/**
	 * Runs once from the static initializer and sets each of the 35 ajc$tjp_N fields that makeJP
	 * reads at request time.
	 */
	private static void ajc$preClinit() {
		// The Factory is bound to this class and its source name; every static part below is built
		// by it.
		Factory factory = new Factory("AdminSettingsResource.java", AdminSettingsResource.class);
		// One method-execution static part per endpoint. The type and name lists follow each
		// endpoint's parameters in declared order; the last number is the line of its declaration.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNavigationData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"javax.ws.rs.core.UriInfo", "uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation"), 220);
		// Each makeMethodSig lists colon-separated parameter types and names that must stay in
		// step with the endpoint's signature when it changes.
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getUserPreferenceComponents",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"javax.ws.rs.core.UriInfo", "uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminNavigationComponent"), 251);
		// Declared return type given as raw java.util.List, without its type argument.
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getComponents",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"javax.ws.rs.core.UriInfo", "uriInfo", "",
				"java.util.List"), 283);
		// Two getAdminSettingData overloads appear as parts 3 and 4, told apart only by their
		// parameter lists.
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 314);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:compValue:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 352);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingUserPreferenceMetaData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData"), 384);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingUserPreferenceData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 416);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingUserPreferenceData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:compValue:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 452);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingUserPreferenceDataCollection",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData"), 485);
		// Array parameters use the JVM binary name form [L...; for AdminSettingData[].
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createUserPreferenceComponentSettings",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 529);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateAdminSettingUserPreferenceData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:compValue:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 585);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUserPreferenceComponentSettings",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:ownerKey:uriInfo", "",
				"javax.ws.rs.core.Response"), 627);
		// Parameter names follow the public method as declared: parentComponentName and
		// parentValue.
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "parentComponentName:compName:parentValue:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 667);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSettingsDataCollection",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData"), 708);
		ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSettingsDataCollection",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:parentOwnerKey:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData"), 746);
		ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAdminSettingMetaData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData"), 787);
		ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 823);
		ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "post",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:parentOwnerKey:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 864);
		ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "put",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:ownerKey:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 909);
		ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:ownerKey:uriInfo", "",
				"javax.ws.rs.core.Response"), 957);
		ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getComponentDefinition",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition"), 991);
		// The definition endpoints name their body parameter adminComponentDefinition.
		ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createComponentDefinition",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition:javax.ws.rs.core.UriInfo", "adminComponentDefinition:uriInfo", "",
				"javax.ws.rs.core.Response"), 1025);
		// Part 22 lists compName before the definition, matching updateComponentDefinition.
		ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateComponentDefinition",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition:javax.ws.rs.core.UriInfo", "compName:adminComponentDefinition:uriInfo", "",
				"javax.ws.rs.core.Response"), 1058);
		ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteComponentDefinition",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"javax.ws.rs.core.Response"), 1092);
		ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalNavigationData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"javax.ws.rs.core.UriInfo", "uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation"), 1125);
		ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalAdminSettingData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 1157);
		ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalAdminSettingData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:compValue:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 1194);
		// Part 27 names its parameters parentComponent and parentCompValue, unlike part 12.
		ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalAdminSettingData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "parentComponent:compName:parentCompValue:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer"), 1249);
		ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalSettingsDataCollection",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData"), 1317);
		ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalSettingsDataCollection",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:parentOwnerKey:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData"), 1367);
		ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalAdminSettingMetaData",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:javax.ws.rs.core.UriInfo", "compName:uriInfo", "",
				"com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData"), 1424);
		ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalComponent",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 1470);
		ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalComponent",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:parentOwnerKey:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 1526);
		ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateLocalComponent",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:[Lcom.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;:javax.ws.rs.core.UriInfo", "compName:ownerKey:settingData:uriInfo", "",
				"javax.ws.rs.core.Response"), 1583);
		// Last static part, for deleteLocalComponent.
		ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteLocalComponent",
				"com.zaldetra.arsys.rx.application.admin.AdminSettingsResource",
				"java.lang.String:java.lang.String:javax.ws.rs.core.UriInfo", "compName:ownerKey:uriInfo", "",
				"javax.ws.rs.core.Response"), 1640);
	}

	/**
	 * Throws the given throwable unchanged, checked or not, without declaring it. The return type
	 * lets callers end the path with "throw".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Because the cast to T is erased, the JVM throws the very object passed in; callers infer
		// T as RuntimeException, so the checked type never has to be declared.
		throw (T) thrown;
	}
}
