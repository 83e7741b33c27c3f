/*
 * Serves GET /rx/authentication/token/{tokenType}, returning a token from the authentication
 * service only when the type is "external" and a 404 with a message for any other type. getToken
 * builds a join point and hands a closure to the design-call aspect. Each static step then wraps
 * the next step in a closure and gives it to one aspect, in this order: API tracer, access
 * control, transaction manager, and finally getTokenBody. The static join point part and the
 * cached annotation are class-wide state. Throwables that reach the tracer step are reported to
 * RestErrorAspect and then rethrown.
 */
package com.zaldetra.arsys.rx.application.auth;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.auth.AuthenticationService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lombok.NoArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Path("/rx/authentication/token")
@NoArgsConstructor
@Api(value = "AuthTokenResource to get authentication tokens")
public class AuthTokenResource implements RestfulResource {
    /**
     * This is the only accepted token type, and StringUtils.equals compares it case-sensitively:
     * "external" gets a token, while "External" gets the 404.
     */
    private static final String TOKEN_TYPE_OAUTH_EXHANGE = "external";
    /**
     * Built once by initJoinPoints and shared by every request to describe getToken's execution.
     */
    private static JoinPoint.StaticPart getTokenStaticPart;
    /**
     * Null until getAccessControlledMethod first runs; after that it holds getToken's annotation
     * for all later calls.
     */
    private static Annotation accessControlAnnotation;

    static {
        // This must run before any request, because getToken passes getTokenStaticPart to
        // Factory.makeJP.
        initJoinPoints();
    }

    private AuthenticationService getAuthenticationService() {
        // The service is looked up on every call rather than kept in a field.
        return ServiceLocator.getAuthenticationService();
    }

    // Aspect chain: design call -> API tracer -> access control -> transaction -> body
    @GET
    @Path("{tokenType}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets the authetication token", notes = "Gets the authetication token.")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful get the authetication token", response = String.class)})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public Response getToken(@ApiParam(value = "The token type", required = true) @PathParam("tokenType") String authTokenType) {
        try {
            // The join point records this as both caller and target, plus the path argument. It
            // travels down every layer so the error handling in getTokenApiTrace sees the outer
            // call.
            JoinPoint joinPoint = Factory.makeJP(getTokenStaticPart, this, this, authTokenType);
            // The state order (resource, token type, join point) must match the casts in
            // GetTokenApiTraceClosure.run.
            ProceedingJoinPoint apiTraceJoinPoint = new GetTokenApiTraceClosure(new Object[] {this, authTokenType, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            // The annotation read from getToken goes in alongside the closure; the Response built
            // by the inner layers comes back through the aspect.
            return (Response) DesignCallAspect.aspectOf().monitorMethod(apiTraceJoinPoint, getAccessControlledMethod());
        } catch (Throwable throwable) {
            // rethrow lets a checked throwable leave unchanged and unwrapped, even though getToken
            // declares none.
            throw rethrow(throwable);
        }
    }

    static final Response getTokenBody(AuthTokenResource resource, String authTokenType, JoinPoint joinPoint) {

        // A null path value does not equal "external", so it falls to the 404 branch.
        if (StringUtils.equals(authTokenType, TOKEN_TYPE_OAUTH_EXHANGE)) {
            String exchangeToken = resource.getAuthenticationService().getExternalToken();
            return Response.ok(exchangeToken).build();
        } else {
            // For type "abc" the body reads: Unsupported authentication token type 'abc'.
            // Authentication token type should be 'external'.
            String errorMessage = String.format("Unsupported authentication token type '%s'. Authentication token type should be '%s'", authTokenType, TOKEN_TYPE_OAUTH_EXHANGE);
            return Response.status(Response.Status.NOT_FOUND).entity(errorMessage).build();
        }
    }

    static final Response getTokenTransaction(AuthTokenResource resource, String authTokenType, JoinPoint joinPoint) {
        ProceedingJoinPoint bodyJoinPoint = new GetTokenBodyClosure(new Object[] {resource, authTokenType, joinPoint})
                .linkClosureAndJoinPoint(69648);
        // Innermost aspect layer: the transaction aspect receives the closure that ends in
        // getTokenBody.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(bodyJoinPoint);
    }

    static final Response getTokenAccessControl(AuthTokenResource resource, String authTokenType, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint transactionJoinPoint = new GetTokenTransactionClosure(new Object[] {resource, authTokenType, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            // Access control receives the same annotation as the design-call aspect, which is
            // getToken's ValidUser level.
            return (Response) AccessControlAspect.aspectOf().monitorMethod(transactionJoinPoint, getAccessControlledMethod());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final Response getTokenApiTrace(AuthTokenResource resource, String authTokenType, JoinPoint joinPoint) {
        try {
            ProceedingJoinPoint accessControlJoinPoint = new GetTokenAccessControlClosure(new Object[] {resource, authTokenType, joinPoint})
                    .linkClosureAndJoinPoint(69648);
            return (Response) ApiTracerAspect.aspectOf().monitor(accessControlJoinPoint);
        } catch (Throwable ex) {
            // Uses the outer getToken join point. If this advice throws, its exception replaces
            // ex; otherwise ex itself is rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, ex);
            throw rethrow(ex);
        }
    }

    // Lazily reads and caches the @AccessControlledMethod annotation of getToken
    private static AccessControlledMethod getAccessControlledMethod() throws NoSuchMethodException {
        Annotation annotation = accessControlAnnotation;
        if (annotation == null) {
            // If getToken is renamed or its parameter type changes, this lookup throws
            // NoSuchMethodException; that throwable reaches the callers' catch blocks and is
            // rethrown.
            annotation = AuthTokenResource.class.getDeclaredMethod("getToken", String.class)
                    .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
        }
        return (AccessControlledMethod) annotation;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AuthTokenResource.java", AuthTokenResource.class);
        // These strings describe getToken's name, declaring class, parameter type and name, and
        // return type, so they must be updated whenever that signature changes.
        getTokenStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getToken", "com.zaldetra.arsys.rx.application.auth.AuthTokenResource",
                "java.lang.String", "tokenType", "", "javax.ws.rs.core.Response"), 54);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is. The RuntimeException return
        // type lets callers write throw rethrow(x) so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
