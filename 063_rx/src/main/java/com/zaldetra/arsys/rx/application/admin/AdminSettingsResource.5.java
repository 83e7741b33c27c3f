package com.zaldetra.arsys.rx.application.admin;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.admin.domain.AdminNavigation;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.ApiTracerMonitored;
import com.zaldetra.arsys.rx.services.common.annotation.TicketTypes;
import com.zaldetra.arsys.rx.services.common.annotation.TransactionManaged;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriInfo;

/**
 * REST resource for admin settings; both endpoints are read-only GETs that return JSON and accept
 * any ticket type.
 */
@Path("rx/application/admin-settings")
@Api(value = "AdminSettingsResource to manage admin settings")
public class AdminSettingsResource implements RestfulResource {

    @GET
    @Path("/navigation")
    @Produces({ MediaType.APPLICATION_JSON })
    @TransactionManaged
    @AccessControlledMethod(supportedTicketTypes = { TicketTypes.ANY_TICKET })
    @ApiTracerMonitored
    @ApiOperation(value = "", notes = "Retrives the admin settings navigation data", response = AdminNavigation.class)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = AdminNavigation.class),
            @ApiResponse(code = 400, message = "Bad Request", response = AdminNavigation.class),
            @ApiResponse(code = 401, message = "Unauthorized", response = Void.class),
            @ApiResponse(code = 500, message = "Internal Server Error", response = AdminNavigation.class) })
    public AdminNavigation getNavigationData(@Context UriInfo uriInfo) {

        Map<String, List<String>> params = uriInfo.getQueryParameters();

        // Query parameters are checked before the header is built, so the service call only
        // happens after validation returns.
        this.validatesQueryParameters(params);
        // The header always uses English, whatever locale the caller sends.
        final AdminHeader adminHeader = createAdminHeader(Locale.ENGLISH,
            getBundleScope(), null);

        return getAdminSettingsService().getAdminNavigation(adminHeader);

    }

    /**
     * Lists the available service components, optionally narrowed by one component name.
     */
    @GET
    @Path("/components")
    @Produces({ MediaType.APPLICATION_JSON })
    @TransactionManaged
    @AccessControlledMethod(supportedTicketTypes = { TicketTypes.ANY_TICKET })
    @ApiTracerMonitored
    @ApiOperation(value = "", notes = "Retrives all the available service components", responseContainer = "List")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = String.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad Request", response = String.class, responseContainer = "List"),
            @ApiResponse(code = 401, message = "Unauthorized", response = Void.class),
            @ApiResponse(code = 500, message = "Internal Server Error", response = String.class, responseContainer = "List") })
    public List getComponents(@Context UriInfo uriInfo) {
        List components = null;
        String componentName = null;
        Map<String, List<String>> params = uriInfo.getQueryParameters();

        // Only a single optional "componentName" query parameter is accepted
        if (params.size() > 0) {
            // Any other parameter, even alongside "componentName", rejects the whole request
            // rather than being ignored.
            if (params.size() != 1 || !params.containsKey("componentName")) {
                throw new RxException("Invalid Query parameters");
            }

            List<String> componentNames = (List<String>) params.get("componentName");
            // If the name is repeated, as in "?componentName=a&componentName=b", only "a" is used;
            // with no values it stays null and is passed to the service as null.
            if (componentNames.size() > 0)
                componentName = (String) componentNames.get(0);
        }
        // Unlike the navigation endpoint, the third header argument here is false, not null.
        AdminHeader adminHeader = createAdminHeader(Locale.ENGLISH,
            getBundleScope(), false);
        components = getAdminSettingsService().getAdminCommonSettingComponents(componentName, adminHeader);
        return components;
    }

}
