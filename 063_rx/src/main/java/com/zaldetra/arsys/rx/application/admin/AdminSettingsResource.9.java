package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import io.swagger.annotations.Api;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.ws.rs.Consumes;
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
import org.apache.commons.lang3.StringUtils;

/**
 * REST API for settings exposed by application's services to be configured by admin.
 */
@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

    /**
     * Retrieves a collection of settings data.
     *
     * @param componentName Unique name of the component.
     * @param context       request URI information, its query parameters are passed to the service
     * @return settings data wrapped in AdminComponentGridData
     */
    @Path("/getLocalSettingsDataCollection/{componentName}")
    @GET
    @AccessControlledMethod(permission = "READ")
    @Produces(MediaType.APPLICATION_JSON)
    public AdminComponentGridData getLocalSettingsDataCollection(@PathParam(value = "componentName") String componentName,
          @Context UriInfo context) {
        // The header always uses English, whatever locale the request carries.
        final AdminHeader adminSettingHeader = createAdminHeader(Locale.ENGLISH, getBundleScope(), false);

        Map<String, List<String>> queryParametersByName = context.getQueryParameters();

        // The flag is placed in the thread-local context before the service call, so it is present
        // on this thread while the collection is built.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);

        return getAdminSettingsService().getAdminSettingDataCollection(componentName, adminSettingHeader, queryParametersByName);
    }

    /**
     * Retrieves a collection of settings data filtered by the parent owner key.
     *
     * @param componentName  Unique name of the component.
     * @param parentOwnerKey owner key of the parent
     * @param context        request URI information, its query parameters are passed to the service
     * @return settings data wrapped in AdminComponentGridData
     */
    @Path("/getLocalSettingsDataCollection/{componentName}/{parentOwnerKey}")
    @GET
    @AccessControlledMethod(permission = "READ")
    @Produces(MediaType.APPLICATION_JSON)
    public AdminComponentGridData getLocalSettingsDataCollection(@PathParam(value = "componentName") String componentName, @PathParam(value = "parentOwnerKey") String parentOwnerKey,
          @Context UriInfo context) {
        final AdminHeader adminSettingHeader = createAdminHeader(Locale.ENGLISH, getBundleScope(), false);
        Map<String, List<String>> queryParametersByName = context.getQueryParameters();

        // Same as the overload without a parent key: the flag must be set before the service call.
        ThreadLocalContext.putValue("RETURN_PASSWORD", false);

        return getAdminSettingsService().getAdminSettingDataCollection(componentName, parentOwnerKey, adminSettingHeader, queryParametersByName);
    }

    /**
     * Retrieves the settings meta-data of a component.
     *
     * @param componentName Unique name of the component.
     * @param context       request URI information, its query parameters are validated
     * @return AdminSettingMetaData of the component
     */
    @Path("/getLocalAdminSettingMetaData/{componentName}")
    @GET
    @AccessControlledMethod(permission = "READ")
    @Produces(MediaType.APPLICATION_JSON)
    public AdminSettingMetaData getLocalAdminSettingMetaData(@PathParam(value = "componentName") String componentName,
          @Context UriInfo context) {
        //Prepare Input Parameters
        Map<String, List<String>> queryParametersByName = context.getQueryParameters();
        // The query parameters are validated before the header is built and the service is called.
        // If validation throws, the service is never reached.
        validatesQueryParameters(queryParametersByName);

        final AdminHeader adminSettingHeader = createAdminHeader(Locale.ENGLISH, getBundleScope(), false);

        return getAdminSettingsService().getAdminSettingMetaData(componentName, adminSettingHeader);
    }

    /**
     * Create a new component's settings.
     *
     * @param componentName     Unique name of the component.
     * @param adminSettingsData settings to create
     * @param context           request URI information
     * @return created response pointing to the new owner key
     */
    @Path("/createLocalComponent/{componentName}")
    @POST
    @AccessControlledMethod(permission = "MANAGE")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createLocalComponent(@PathParam(value = "componentName") String componentName, AdminSettingData[] adminSettingsData, @Context UriInfo context) {
        Map<String, List<String>> queryParametersByName = context.getQueryParameters();
        // Validation runs before anything is created, so a rejected request leaves no new settings
        // behind.
        validatesQueryParameters(queryParametersByName);
        final AdminHeader adminSettingHeader = createAdminHeader(Locale.ENGLISH, getBundleScope(), false);

        // A null parent owner key marks a component created without a parent, unlike the overload
        // below.
        String ownerKeyValue = getAdminSettingsService().createComponentSettings(componentName, null, adminSettingsData, adminSettingHeader);
        // The Location header is the request path with the new owner key appended. For example, a
        // POST to .../createLocalComponent/Foo that returns key "k1" gives
        // .../createLocalComponent/Foo/k1.
        final URI uri = context.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Create a new component's settings under a parent owner key.
     *
     * @param componentName     Unique name of the component.
     * @param parentOwnerKey    owner key of the parent
     * @param adminSettingsData settings to create
     * @param context           request URI information
     * @return created response pointing to the new owner key
     */
    @Path("/createLocalComponent/{componentName}/{parentOwnerKey}")
    @POST
    @AccessControlledMethod(permission = "MANAGE")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createLocalComponent(@PathParam(value = "componentName") String componentName, @PathParam(value = "parentOwnerKey") String parentOwnerKey, AdminSettingData[] adminSettingsData,
          @Context UriInfo context) {
        Map<String, List<String>> queryParametersByName = context.getQueryParameters();
        validatesQueryParameters(queryParametersByName);
        final AdminHeader adminSettingHeader = createAdminHeader(Locale.ENGLISH, getBundleScope(), false);
        String ownerKeyValue = getAdminSettingsService().createComponentSettings(componentName, parentOwnerKey, adminSettingsData, adminSettingHeader);
        final URI uri = context.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    /**
     * Updates a component's setting data entries. For skinning settings the theme css
     * is regenerated and the favicon is persisted.
     *
     * @param componentName     Unique name of the component.
     * @param parentOwnerKey    Unique name of the parent owner key.
     * @param adminSettingsData settings to update
     * @param context           request URI information
     * @return ok response
     */
    @Path("/updateLocalComponent/{componentName}/{parentOwnerKey}")
    @PUT
    @AccessControlledMethod(permission = "MANAGE")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response updateLocalComponent(@PathParam(value = "componentName") String componentName, @PathParam(value = "parentOwnerKey") String parentOwnerKey, AdminSettingData[] adminSettingsData,
          @Context UriInfo context) {

        Map<String, List<String>> queryParametersByName = context.getQueryParameters();
        // Validation runs before the old values are read and the update is made.
        validatesQueryParameters(queryParametersByName);
        final AdminHeader adminSettingHeader = createAdminHeader(Locale.ENGLISH, getBundleScope(), false);

        // The current values are read before the update so that the stylesheet regeneration below
        // can compare them with the values after the update. Moving this read after the update
        // would make both lists the same.
        AdminSettingDataContainer adminSettingDataContainer = getAdminSettingsService().getAdminSettingData(componentName, parentOwnerKey, adminSettingHeader);
        List<AdminSettingData> oldValues = adminSettingDataContainer.getValues();

        getAdminSettingsService().updateComponentSettings(componentName, parentOwnerKey, adminSettingsData, adminSettingHeader);

        // This is an exact, case-sensitive match. Any other spelling skips the stylesheet and
        // favicon steps, and only the update itself runs.
        if ("Skinning".equals(componentName)) {
            // The values are read again after the update rather than reusing the request body, so
            // the stylesheet and favicon are built from what the service actually stored.
            adminSettingDataContainer = getAdminSettingsService().getAdminSettingData(componentName, parentOwnerKey, adminSettingHeader);
            List<AdminSettingData> newValues = adminSettingDataContainer.getValues();
            // When nothing is stored after the update, neither the stylesheet nor the favicon is
            // touched, so the previously persisted favicon stays.
            if (newValues != null && !newValues.isEmpty()) {
                getThemeService().createCss(oldValues, newValues);

                String encodedFavIcon = findFavIcon(newValues);
                // This stays null when the stored favicon is null or an empty string. In that case
                // null is passed to persistFavicon.
                byte[] favicon = null;
                if (!StringUtils.isEmpty(encodedFavIcon)) {
                    favicon = base64StringToBytes(encodedFavIcon);
                }
                getLoginContentService().persistFavicon(favicon);
            }
        }
        return Response.ok().build();
    }
}
