package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentGridData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import io.swagger.annotations.Api;

import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * REST resource for reading, creating, updating and deleting admin component settings.
 */
@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

    @AccessControlledMethod
    public AdminComponentGridData getSettingsDataCollection(
            final String compName,
            final String parentOwnerKey,
            UriInfo uriInfo) {

        // The header always uses the English locale, whatever locale the client sent.
        AdminHeader header = createAdminHeader(Locale.ENGLISH, getBundleScope(), null);

        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // Every query parameter is handed to the service as given, as a name-to-values map, with
        // no validation in this method.
        AdminComponentGridData adminComponentGridData = getAdminSettingsService()
                .getAdminSettingDataCollection(compName, parentOwnerKey, header, queryParametersByName);

        return adminComponentGridData;
    }

    @AccessControlledMethod
    public Response post(
            final String compName, AdminSettingData[] settingData, UriInfo uriInfo) {

        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // Validation runs before the header is built and before the service is called, so a
        // request with rejected query parameters changes no settings.
        validatesQueryParameters(queryParametersByName);

        AdminHeader header = createAdminHeader(Locale.ENGLISH, getBundleScope(), null);
        // This overload creates top-level settings, so the parent owner key is always null.
        String ownerKeyValue
                = getAdminSettingsService().createComponentSettings(compName, null, settingData, header);

        // The created resource is addressed by the new owner key below the request path.
        URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        // Answers 201 Created with the new URI in the Location header and no body.
        return Response.created(uri).build();
    }

    @AccessControlledMethod
    public Response post(
            final String compName,
            final String parentOwnerKey,
            AdminSettingData[] settingData, UriInfo uriInfo) {

        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        validatesQueryParameters(queryParametersByName);

        AdminHeader header = createAdminHeader(Locale.ENGLISH, getBundleScope(), null);
        // Same flow as the top-level post, except the new settings are created under the given
        // parent owner key.
        String ownerKeyValue
                = getAdminSettingsService().createComponentSettings(compName, parentOwnerKey, settingData, header);

        URI uri = uriInfo.getAbsolutePathBuilder().path(ownerKeyValue).build();
        return Response.created(uri).build();
    }

    @AccessControlledMethod
    public Response put(
            final String compName,
            final String ownerKey,
            AdminSettingData[] settingData, UriInfo uriInfo) {

        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        validatesQueryParameters(queryParametersByName);

        AdminHeader header = createAdminHeader(Locale.ENGLISH, getBundleScope(), null);
        getAdminSettingsService().updateComponentSettings(compName, ownerKey, settingData, header);
        // A successful update answers 200 with an empty body.
        return Response.ok().build();
    }

    @AccessControlledMethod
    public Response delete(
            final String compName,
            final String ownerKey,
            UriInfo uriInfo) {

        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        validatesQueryParameters(queryParametersByName);

        AdminHeader header = createAdminHeader(Locale.ENGLISH, getBundleScope(), null);
        getAdminSettingsService().deleteComponentSettings(compName, ownerKey, header);
        // A successful delete also answers 200 with an empty body.
        return Response.ok().build();
    }
}
