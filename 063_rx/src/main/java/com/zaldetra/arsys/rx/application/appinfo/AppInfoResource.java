/*
 * Exposes a GET endpoint under rx/application/appinfo that returns the application info array from
 * the app info service as JSON. The service is looked up lazily through the service locator on
 * first use and then cached in the instance. Each request stores the fetched array in a field
 * before wrapping it in a 200 OK response. Access needs administrator authorization, and the call
 * runs in a read-only transaction.
 */
package com.zaldetra.arsys.rx.application.appinfo;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.appinfo.AppInfoService;
import com.zaldetra.arsys.rx.services.appinfo.domain.AppInfo;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

/**
 * These APIs provide the ability to get information about the installed applications.
 *
 */
@Path(value = "rx/application/appinfo")
@Api(value = "AppInfoResource for managing Application Info")
public class AppInfoResource implements RestfulResource {
    /**
     * Stays null until getAppInfoService first runs, and is then reused for later calls on the
     * same instance.
     */
    private AppInfoService appInfoService;
    /**
     * Overwritten on every getAppInfo call, so it holds the most recent result.
     */
    private AppInfo[] appInfo;

    public AppInfoResource() {
    }

    private AppInfoService getAppInfoService() {
        // The locator is consulted only when no service is cached yet.
        if (appInfoService == null) {
            appInfoService = ServiceLocator.getAppInfoService();
        }
        return appInfoService;
    }

    /**
     * This API retrieves the information of all applications.
     * <p>
     *
     * @return Response JAX-RS response carrying array of AppInfo
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the application information", notes = "Gets the application information for all applications")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful retrieval of application information")})
    @RxInstanceTransactional( readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public Response getAppInfo() {
        appInfo = getAppInfoService().getAppInfo();
        // Response.ok sets status 200 with the array as the entity, and the Produces annotation
        // makes it serialize as JSON.
        ResponseBuilder responseBuilder = Response.ok(appInfo);
        Response response = responseBuilder.build();
        return response;
    }
}
