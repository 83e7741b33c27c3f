package com.zaldetra.arsys.rx.application.auth;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

/**
 * The Class LogoutRequestResource to invalidate the valid user.
 *
 */
@Path("/rx/authentication/logoutrequest")
@Api(value = "LogoutRequestResource to manage logout requests")
public class LogoutRequestResource implements RestfulResource {

    /** Redirect target used after logout when SSO is set up. */
    private static final String API_LOGOUT_HTML = "/api/logout.html";
    
    /**
     * Only whether this class can be loaded matters; its presence decides if logout answers with a
     * redirect instead of 200.
     */
    public static final String ATRIUM_SSO_AGENT_WEB_FILTER = "com.zaldetra.atrium.sso.agents.web.SSOFilter";

    /** The Constant LOGGER. */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LogoutRequestResource.class);

    /**
     * The method is used to remove the session expiration headers
     *
     * @param responseBuilder the response builder
     */
    private void removeSessionExpirationHeaders(Response.ResponseBuilder responseBuilder) {
        // Sent on both the redirect and the OK response, as empty values rather than left out.
        responseBuilder.header("Session-Expiration", "");
        responseBuilder.header("Absolute-Session-Expiration", "");
    }
    
    /**
     * Check sso setup.
     *
     * @return true if the SSO filter class is available
     */
    private boolean checkSSOSetup() {
		boolean isSsoSetup = false;
		try {
			// Class.forName also initializes the class; only ClassNotFoundException is caught, so
			// other loading errors propagate out of the logout.
			Class.forName(ATRIUM_SSO_AGENT_WEB_FILTER);
			isSsoSetup = true;
		} catch (final ClassNotFoundException e) {
			isSsoSetup = false;
			LOGGER.debug("Error while checking SSO seteup during log out operation", e);
		} 
		return isSsoSetup;
	}

    /**
     * The method caters to the requests of type HTTP POST wherein the logout is invoked.
     *
     * @return Response OK, or a redirect when SSO is set up, clearing the authentication cookie
     */
    @POST
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @ApiOperation(value = "Logout request")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK: Successful logout")
    })
    public Response post() {

        //this is to ensure to logout of the smart reporting integrations
        ServiceLocator.getSmartReportingAuthenticationService().logout();

        //this specifies the logout context for the platform authentication
        ServiceLocator.getAuthenticationService().logout();

        //This if condition checks if the SSO filter is active and take action to log out of SSO
        Response.ResponseBuilder rb = null;
        // Both logout calls have already run here; this check only picks the response form.
        if (checkSSOSetup()) {
            //redirects to the logout page
            URI location = null;
            try {
                // Same path as API_LOGOUT_HTML; keep the two in step.
                location = new URI("/api/logout.html");
            } catch (URISyntaxException e) {
                LOGGER.error(e.getMessage(), e);
            }
            rb = Response.seeOther(location);
        } else {
            //will return the 200 response
            rb = Response.ok();
        }
        //removes Session expiration Headers.
        this.removeSessionExpirationHeaders(rb);
        //removes the client side authorization cookies.
        return rb.cookie(new NewCookie("AR-JWT", null, "/api", null, NewCookie.DEFAULT_VERSION, null
                , 0, new Date(0L), false, false)).build();
    }
}
