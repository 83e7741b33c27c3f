/*
 * Serves a POST endpoint that turns a JSON string into a Command, executes it against the request
 * URI and returns the response the command builds. The public post method does not run that logic
 * itself: it packs its arguments into a closure and hands it to a chain of around advices, and
 * each body method creates the next closure and calls the next aspect until post_aroundBody0 runs.
 * Every call reuses a static join point part and a lazily cached AccessControlledMethod
 * annotation. Throwables anywhere in the chain leave post unchanged and unchecked.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.application.command.CommandFactory;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

/**
 * Endpoint work happens in post_aroundBody0; the other members route each request through the
 * aspects.
 */
@Path("rx/application/approval/servercommand")
public class ApprovalServerCommandResource implements RestfulResource {
    /**
     * Describes the execution of post; set once by ajc$preClinit during class initialization and
     * read by each call to build its join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Null until the first call looks up post's AccessControlledMethod by reflection; post and
     * post_aroundBody4 both fill and reuse it.
     */
    private static Annotation ajc$anno$0;

    static {
        // Runs in the static initializer so ajc$tjp_0 exists before any call creates a join point.
        ajc$preClinit();
    }

    // Advice chain: design call -> API tracing -> access control -> transaction -> command execution.
    @POST
    @Consumes("application/json")
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = {Exception.class})
    public Response post(@Context UriInfo uriInfo, @Context HttpHeaders httpHeaders, @NotNull String commandJson) {
        try {
            // The join point carries the three request arguments so each aspect can see them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{uriInfo, httpHeaders, commandJson});
            // Order this, uriInfo, httpHeaders, commandJson, join point must match the casts in
            // every closure's run.
            Object[] closureState = {this, uriInfo, httpHeaders, commandJson, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalServerCommandResource$AjcClosure7(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                Class<?> cls = ApprovalServerCommandResource.class;
                annotation = cls.getDeclaredMethod("post", UriInfo.class, HttpHeaders.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // Outermost layer: DesignCallAspect gets the closure for post_aroundBody6 plus the
            // access rules, and the Response it returns is the endpoint's result.
            return (Response) DesignCallAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            // Writing throw lets the method compile without a return, while checked exceptions
            // pass through unchanged.
            throw rethrow(e);
        }
    }

    /**
     * Innermost body, reached through Closure1 from the transaction aspect: parses commandJson
     * into a Command, executes it to obtain a location URI, then lets the command build the
     * response from that URI and the headers.
     */
    static final Response post_aroundBody0(ApprovalServerCommandResource object, UriInfo uriInfo, HttpHeaders httpHeaders, String commandJson, JoinPoint jp) {
        Command command = CommandFactory.createInstance(commandJson);
        URI location = command.execute(uriInfo);
        return command.buildResponse(location, httpHeaders);
    }

    static final Response post_aroundBody2(ApprovalServerCommandResource object, UriInfo uriInfo, HttpHeaders httpHeaders, String commandJson, JoinPoint jp) {
        Object[] closureState = {object, uriInfo, httpHeaders, commandJson, jp};
        // Hands the closure for post_aroundBody0 to TransactionMangerAspect, so the command
        // executes within the transaction that aspect manages.
        return (Response) TransactionMangerAspect.aspectOf().manageRxInstanceTransaction(new ApprovalServerCommandResource$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer, reached through Closure5: passes the closure for post_aroundBody2
     * together with the cached annotation holding the ValidUser, Application and special-access
     * settings.
     */
    static final Response post_aroundBody4(ApprovalServerCommandResource object, UriInfo uriInfo, HttpHeaders httpHeaders, String commandJson, JoinPoint jp) {
        try {
            Class<?> cls;
            Object[] closureState = {object, uriInfo, httpHeaders, commandJson, jp};
            ProceedingJoinPoint proceedingJoinPoint = new ApprovalServerCommandResource$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                cls = ApprovalServerCommandResource.class;
                annotation = cls.getDeclaredMethod("post", UriInfo.class, HttpHeaders.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (Response) AccessControlAspect.aspectOf().monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    static final Response post_aroundBody6(ApprovalServerCommandResource object, UriInfo uriInfo, HttpHeaders httpHeaders, String commandJson, JoinPoint jp) {
        Object[] closureState = {object, uriInfo, httpHeaders, commandJson, jp};
        try {
            // Tracing layer, reached through Closure7: ApiTracerAspect proceeds into
            // post_aroundBody4 and everything beneath it.
            return (Response) ApiTracerAspect.aspectOf().monitor(new ApprovalServerCommandResource$AjcClosure5(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Any throwable from this or a deeper layer goes to RestErrorAspect first; if that
            // call returns, the original throwable is rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, th);
            throw rethrow(th);
        }
    }

    private static void ajc$preClinit() {
        // Builds the static part for execution of public post, recording its parameter types,
        // parameter names and Response return type.
        Factory factory = new Factory("ApprovalServerCommandResource.java", ApprovalServerCommandResource.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post",
                        "com.zaldetra.arsys.rx.approval.application.ApprovalServerCommandResource",
                        "javax.ws.rs.core.UriInfo:javax.ws.rs.core.HttpHeaders:java.lang.String",
                        "uriInfo:httpHeaders:commandJson", "", "javax.ws.rs.core.Response"), 46);
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable leaves without a throws clause.
        throw (T) thrown;
    }
}
