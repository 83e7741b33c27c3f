/*
 * Exposes HTTP endpoints under /rx/application/telemetry that read the Gainsight telemetry
 * configuration for a bundle, read and write the logged-in user's telemetry preferences, and
 * return a hashed user id. Every handler delegates to a GainsightTelemetryService that is looked
 * up through ServiceLocator on first use and then cached in a field. Each handler turns the
 * service result into a Response: a null configuration or preferences object becomes 404, while a
 * null user id becomes an empty 200. All four handlers carry the same AccessControlledMethod
 * settings, and only the configuration read is marked as a read-only transaction.
 */
package com.zaldetra.arsys.rx.application.gainsight;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.gainsight.GainsightTelemetryService;
import com.zaldetra.arsys.rx.services.gainsight.domain.ConfigurationInfo;
import com.zaldetra.arsys.rx.services.gainsight.domain.UserPreferences;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/rx/application/telemetry")
@Api(value = "Gainsight resource for managing Gainsight telemetry configuration and user preferences")
public class GainsightResource implements RestfulResource {

    /**
     * Starts out null and is filled only by getGainsightTelemetryService, so handlers go through
     * that getter rather than reading the field directly.
     */
    private GainsightTelemetryService gainsightTelemetryService;

    /**
     * Retrieve Gainsight telemetry configuration for given bundle
     *
     * @param bundleId Id of bundle
     * @return Gainsight configuration information
     */
    @GET
    @Path("/configuration/{bundleId}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets Gainsight telemetry configuration for the given bundle")
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK: Successful retrieval of Gainsight telemetry configuration for given bundle")
    })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response getConfiguration(@ApiParam(value = "Bundle ID", required = true) @PathParam("bundleId") String bundleId) {
        // The bundle id is passed on exactly as it appears in the path, and the service decides
        // how to match it.
        ConfigurationInfo configuration = getGainsightTelemetryService().getConfiguration(bundleId);
        // A null result means the service has no configuration for this bundle, so the client gets
        // 404 with no body.
        if (configuration == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        // The configuration object becomes the entity of a 200 response and is written as JSON, as
        // the Produces annotation declares.
        return Response.ok(configuration).build();
    }

    /**
     * Get Gainsight telemetry user preferences for the logged in user
     *
     * @return User preferences
     */
    @GET
    @Path("/user/preferences")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets Gainsight telemetry user preferences for the logged in user")
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK: Successful retrieval of Gainsight telemetry user preferences"),
            @ApiResponse(code = 404, message = "NOT FOUND: user preferences not found")
    })
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response getUserPreferences() {
        // No user id is passed, so the service itself works out who the logged-in user is.
        UserPreferences userPreference = getGainsightTelemetryService().getUserPreferences();
        if (userPreference == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return Response.ok(userPreference).build();
    }

    /**
     * Set Gainsight telemetry user preferences for the logged in user
     *
     * @param userPreferences User preferences
     * @return HTTP response
     */
    @PUT
    @Path("/user/preferences")
    @ApiOperation(value = "Sets Gainsight telemetry user preferences for the logged in user")
    @ApiResponses({
            @ApiResponse(code = 204, message = "NO CONTENT: Successful update of Gainsight telemetry user preferences"),
            @ApiResponse(code = 404, message = "NOT FOUND: user preferences not found")
    })
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response setUserPreferences(UserPreferences userPreferences) {
        // The service chooses the HTTP status. For example, if it returns 204, the client gets 204
        // with no body. Response.status rejects codes outside 100 to 599 with an
        // IllegalArgumentException.
        int responseCode = getGainsightTelemetryService().setUserPreferences(userPreferences);
        return Response.status(responseCode).build();
    }

    /**
     * Returns the hashed user id as the response body. Unlike the other lookups, a missing value
     * does not produce 404.
     */
    @GET
    @Path("/user")
    @ApiOperation(value = "Gets hashed Gainsight user id")
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK: Successful retrieval of Gainsight telemetry user")
    })
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response getUser() {
        String hashedUserId = getGainsightTelemetryService().getHashedUserId();
        // When there is no hashed id, the client receives 200 with an empty body, so callers must
        // treat an empty body as no user.
        if (hashedUserId == null) {
            return Response.ok().build();
        }
        return Response.ok(hashedUserId).build();
    }

    /**
     * Resolves the service lazily on the first request and reuses the cached instance for every
     * later call on this resource object.
     */
    private GainsightTelemetryService getGainsightTelemetryService() {
        if (gainsightTelemetryService == null) {
            // The lookup runs only while the field is still null. After that, every call returns
            // the same instance.
            gainsightTelemetryService = ServiceLocator.getGainsightTelemetryService();
        }
        return gainsightTelemetryService;
    }
}
