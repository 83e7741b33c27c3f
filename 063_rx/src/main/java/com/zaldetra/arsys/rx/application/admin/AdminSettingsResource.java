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

/**
 * Each method path is appended to this base. JAX-RS treats the leading slash on a method path as a
 * separator, so "/navigation-menu" resolves to rx/application/admin-settings/navigation-menu.
 */
@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

	/**
	 * Package-private so that classes in the same package can read it directly.
	 */
	static final String FAVICON = "favicon";
	/**
	 * This is a regular expression matching one whitespace character, not the literal backslash-s.
	 * It only works with regex methods such as split or replaceAll, not with contains or equals.
	 */
	private static final String WHITESPACE = "\\s";
	
	/**
	 * Only read through getAdminSettingsService, which overwrites it before returning it.
	 */
	@Autowired
	private AdminSettingsService adminSettingsService;

	/**
	 * Every call replaces the field with the instance from ServiceLocator, so the endpoints always
	 * use the locator's service and not whatever Spring injected. Keep every endpoint going
	 * through this method rather than reading the field directly.
	 */
	private AdminSettingsService getAdminSettingsService() {
		adminSettingsService = ServiceLocator.getAdminSettingsService();
		return adminSettingsService;
	}
	
	/**
	 * Every endpoint in this class is a GET with a read-only transaction and the same access rule:
	 * any valid user with application licensing, plus the schema special-access check. A write
	 * endpoint should not copy these annotations unchanged.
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
		// The service result is returned without checks or conversion. A null or an exception from
		// the service passes straight back to the JAX-RS layer.
		AdminNavigation response = getAdminSettingsService().getNavigationMenu();		
		return response;
	}
	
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
		AdminNavigationComponent response = getAdminSettingsService().getUserPreferenceComponents();
		return response;
	}
	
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
		// The names are serialized as a JSON array of strings. The Swagger annotation declares
		// only the container type, not the element type.
		List<String> response = getAdminSettingsService().getListOfComponents();
		return response;
	}
	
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
		AdminSettingDataContainer response = getAdminSettingsService().getAdminSettings(compName);
		return response;
	}

	/**
	 * This overloads the one-segment form above. JAX-RS picks a method by its path template, so
	 * /component-settings/a reaches the method above and /component-settings/a/b reaches this one.
	 * Each path parameter matches exactly one segment, so a name or value containing a slash
	 * cannot be passed unencoded.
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
		// Both values reach the service exactly as JAX-RS decoded them. Nothing here trims or
		// validates them.
		AdminSettingDataContainer response = getAdminSettingsService().getAdminSettings(compName, compValue);
		return response;
	}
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
		AdminSettingMetaData response = getAdminSettingsService().getUserPreferencesMetaData(compName);		
		return response;
	}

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
		AdminSettingDataContainer response = getAdminSettingsService().getUserPreferenceData(compName);
		return response;
	}
	
	/**
	 * This follows the same split as component-settings: one segment after user-preference goes to
	 * the method above, two segments come here.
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
		AdminSettingDataContainer response = getAdminSettingsService().getUserPreferenceData(compName, compValue);		
		return response;
	}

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
		AdminComponentGridData response = getAdminSettingsService().getAdminComponentGridData(compName);
        return response;
	}
}
