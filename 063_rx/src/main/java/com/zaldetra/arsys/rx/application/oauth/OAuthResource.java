/*
 * Exposes two GET endpoints under /rx/application/oauth, each calling the OAuth service fetched
 * from ServiceLocator on every request. The callback endpoint hands the code and state query
 * values to the service in a writable transaction, then answers with a small HTML script. The
 * token endpoint looks up an OAuthToken by configuration name in a read-only transaction and
 * returns it as JSON. Both require administrator authorization and application licensing, and the
 * resource keeps no state between calls.
 */
package com.zaldetra.arsys.rx.application.oauth;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.oauth.OAuthService;
import com.zaldetra.arsys.rx.services.oauth.domain.OAuthToken;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("/rx/application/oauth")
@Api(value = "OAuthResource for managing auth tokens for configurations")
public class OAuthResource implements RestfulResource {

    /**
     * Unlike the token endpoint, this one is declared with a writable transaction, so the service
     * call made with the code and state runs in a read-write transaction.
     */
    @GET
    @Path("/callback")
    @ApiOperation(value = "Gets the callback response",
            notes = "Retrieves the callback response provided auth code and state")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of callback response")
    } )
    @RxInstanceTransactional(readOnly = false)
    @Produces(MediaType.TEXT_HTML)
    @AccessControlledMethod(
            authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
            licensing = AccessControlledMethod.LicensingLevel.Application,
            checkSchemaForSpecialAccess = true)
    public Response getCallbackResponse(
            @Context
            UriInfo uriInfo,
            @ApiParam(
                    value = "The code",
                    required = true)
            @SuppressWarnings("PMD")
            @QueryParam(value = "code")
            String code,
            @ApiParam(
                    value = "The state",
                    required = true)
            @SuppressWarnings("PMD")
            @QueryParam(value = "state")
            String state) {

        final OAuthService oAuthService = ServiceLocator.getOAuthService();
        // The code and state are passed on exactly as received. The service is called before the
        // response is built, so if it throws, no HTML is returned and the exception propagates
        // instead.
        oAuthService.requestAccessTokenFromAuthCode(code, state);
        // Closes the browser window that received the authorization callback.
        final String response = "<script>(function () {window.close();}());</script>";
        // The script is sent with status 200 as text/html, as @Produces declares, so the browser
        // runs it on load.
        return Response.ok(response).build();
    }

    /**
     * The configName path segment selects the configuration, and the lookup runs in a read-only
     * transaction.
     */
    @GET
    @Path("/token/{configName}")
    @ApiOperation(value = "Gets the auth url for given configuration name",
            notes = "Retrieves the auth url for given configuration name provided the configuration name")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful retrieval of auth url for given configuration name")
    } )
    @RxInstanceTransactional(readOnly = true)
    @Produces(MediaType.APPLICATION_JSON)
    @AccessControlledMethod(
            authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
            licensing = AccessControlledMethod.LicensingLevel.Application,
            checkSchemaForSpecialAccess = true)
    public Response getOAuthToken(
            @ApiParam(
                    value = "The configuration name",
                    required = true)
            @SuppressWarnings("PMD")
            @PathParam(value = "configName")
            String configName) {
        final OAuthService oAuthService = ServiceLocator.getOAuthService();
        final OAuthToken oAuthToken = oAuthService.getOAuthToken(configName);
        // The token is returned as the entity with status 200 and serialized as JSON, as @Produces
        // declares.
        return Response.ok().entity(oAuthToken).build();
    }
}
