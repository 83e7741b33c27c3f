/*
 * Handles POST /rx/authentication/loginrequest. postBody logs in through the authentication
 * service using the JSON request's fields, then returns the token both as the body and in an
 * AR-JWT cookie scoped to /api. The response also echoes the caller's Accept-Language and carries
 * the server version. post wraps postBody in a closure for the API tracer aspect, and any
 * throwable is reported to RestErrorAspect with the call's join point before being rethrown. The
 * static join point part is built once, when the class loads.
 */
package com.zaldetra.arsys.rx.application.auth;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.auth.AuthenticationService;
import com.zaldetra.arsys.rx.services.auth.domain.LoginRequest;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Path("/rx/authentication/loginrequest")
@Api(value = "LoginRequestResource to manage login requests")
public class LoginRequestResource implements RestfulResource {
    
    /**
     * Whatever is injected here, getAuthenticationService overwrites this field with the
     * ServiceLocator's instance on every call, so the locator's service is the one used.
     */
    @Autowired
    private AuthenticationService authenticationService;

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LoginRequestResource.class);

    private static JoinPoint.StaticPart postStaticPart;

    static {
        // postStaticPart must exist before post runs, because post passes it to Factory.makeJP.
        initJoinPoints();
    }

    private AuthenticationService getAuthenticationService() {
        authenticationService = ServiceLocator.getAuthenticationService();
        return authenticationService;
    }
    
    /**
     * Name of the response header that carries the request's Accept-Language value back to the
     * client.
     */
    private static final String CLIENT_ACCEPT_LANGUAGE = "client-accept-language";
    private static final String ACCEPT_LANGUAGE = "Accept-Language";
    private static final String SERVER_VERSION = "Server-Version";
    public static final String HTTP_HEADER_SESSION_EXPIRATION = "Session-Expiration";
    public static final String HTTP_HEADER_ABSOLUTE_SESSION_EXPIRATION = "Absolute-Session-Expiration";
    
    
    /*Runs the POST body through the API tracer aspect and reports failures to the REST error aspect*/
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Login request")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful login")})
    public Response post(@Context HttpHeaders httpHeaders,
    		@ApiParam(value = "The login request", required = true) @Valid LoginRequest loginRequest ) {
    	// Built before the try so the catch block can pass the same join point to the error
    	// aspect.
    	JoinPoint joinPoint = Factory.makeJP(postStaticPart, this, this, httpHeaders, loginRequest);
    	try {
    		// The state order must match the casts in LoginRequestPostClosure.run.
    		return (Response)ApiTracerAspect.aspectOf().monitor(new LoginRequestPostClosure(new Object[] {this,httpHeaders,loginRequest, joinPoint}).linkClosureAndJoinPoint(69648));
    	}
    	catch(Throwable ex) {
    		// If this advice throws, its exception replaces ex; otherwise ex is rethrown
    		// unchanged.
    		RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, ex);
    		throw rethrow(ex);
    	}
    	
    }
    
    static final Response postBody(LoginRequestResource resource, HttpHeaders httpHeaders, LoginRequest loginRequest, JoinPoint joinPoint) {
    	// The returned string is used unchanged as both the response body and the cookie value.
    	String tokenToReturn = resource.getAuthenticationService().login(loginRequest.getUserName(),
                loginRequest.getPassword(), loginRequest.getAuthString(), loginRequest.getImpersonatedUser(),
                loginRequest.getLocale());

        // JWT secure attribute should be true when httpHeaders is having HTTPS protocol 
        boolean isSecure = false;
        try {
            // This works only when the injected headers object is also a ContainerRequestContext.
            // A failed cast or a null security context throws, and the catch below handles it.
            isSecure = ((ContainerRequestContext) httpHeaders).getSecurityContext().isSecure();
                
        } catch (Exception e) {
             // Any failure while reading the security context marks the cookie secure.
             isSecure = true;
            LOGGER.debug(e.getMessage(), e);
        }
        
        // AR-JWT cookie with path /api, no domain, version 1, no comment, max age -1 so no Max-Age
        // is sent, the secure flag chosen above, and httpOnly set.
        NewCookie newCookie = new NewCookie("AR-JWT", tokenToReturn, "/api", null, 1, null, -1, null, isSecure, true);
        // Null when the request has no Accept-Language; JAX-RS header() with a null value adds no
        // header.
        String clientLocale =  httpHeaders.getHeaderString(ACCEPT_LANGUAGE);
        // The server version is read from the configuration service on every login.
        String serverVersion = ServiceLocator.getSystemConfigurationService().getServerVersion();
        return Response.ok(tokenToReturn).header(CLIENT_ACCEPT_LANGUAGE, clientLocale).header(SERVER_VERSION, serverVersion)
                    .cookie(newCookie).build();
            
    	
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LoginRequestResource.java", LoginRequestResource.class);
        // These strings describe post's two parameter types and names and its return type, so they
        // must change together with post's signature.
        postStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.application.auth.LoginRequestResource",
                "javax.ws.rs.core.HttpHeaders:com.zaldetra.arsys.rx.services.auth.domain.LoginRequest",
                "httpHeaders:loginRequest", "", "javax.ws.rs.core.Response"), 82);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable; the RuntimeException return type allows
        // throw rethrow(ex) at call sites.
        throw (T) thrown;
    }
}
