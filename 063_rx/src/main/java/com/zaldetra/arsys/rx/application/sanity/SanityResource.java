/*
 * Serves a GET health endpoint that reports chatbot sanity results, reached through nested AspectJ
 * advice calls. Each static step puts the resource instance and the join point in a two-slot
 * array, wraps that array in a closure and hands the closure to one aspect. The closure's run
 * method then calls the next step. All requests share the static join point description and the
 * cached access-control annotation. The response is 200 when no result has FAILED status and 500
 * otherwise, and the body is always the full result list as JSON.
 */
package com.zaldetra.arsys.rx.application.sanity;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SanityResultStatus;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.monitor.SystemMonitorService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Path("rx/application/health")
@Api(value = "SanityResource")
public class SanityResource implements RestfulResource {
    /**
     * Static description of the chatbotConfigSanityCheck execution. initJoinPoints fills it once
     * at class initialization, and every request uses it to build its runtime join point.
     */
    private static JoinPoint.StaticPart methodJoinPoint;
    /**
     * Cached AccessControlledMethod annotation of chatbotConfigSanityCheck, shared by the
     * design-call step and the access step. It stays null until the first of those steps reads it
     * via reflection.
     */
    private static Annotation accessControlAnnotation;

    /**
     * Entry point of the advice chain: design call monitor, API tracer, access control,
     * transaction and finally the actual sanity check.
     */
    @GET
    @Path("/chatbot")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets response of sanity check", notes = "This REST API does a sanity check of the chatbot workspace configuration with WATSON."
            + " It post all the chatbot configurations data to the WATSON for validation for the bundle.")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK: Successful retrieval of sanity check response")})
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public Response chatbotConfigSanityCheck() {
        try {
            // This instance is passed as both the this and the target of the join point, and the
            // same join point object is carried through every step down to buildSanityResponse.
            JoinPoint point = Factory.makeJP(methodJoinPoint, this, this);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            ProceedingJoinPoint proceedingPoint = new SanityResource$AjcClosure7(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // Reflection runs only while the cache is empty; concurrent first requests may each do
            // the lookup before one of them fills the cache.
            if (annotation == null) {
                annotation = SanityResource.class.getDeclaredMethod("chatbotConfigSanityCheck")
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // The design-call aspect receives the closure that leads to traceApi plus the
            // annotation; whatever it returns is cast to Response, so any other value would fail
            // the cast.
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the method as it is rather than being wrapped.
            throw rethrow(thrown);
        }
    }

    static Response buildSanityResponse(final SanityResource alias$that, JoinPoint jp) {
        SystemMonitorService systemMonitorService = ServiceLocator.getSystemMonitorService();
        final List<SanityResult> sanityResults = systemMonitorService.getSanityResults();
        // Only results whose status is exactly FAILED count. Any other status, and an empty result
        // list, give 200. For example, three results with one FAILED give 500, and the body still
        // carries all three.
        final List<SanityResult> failedSanityResults = sanityResults.stream().
                filter(s -> SanityResultStatus.FAILED == s.getStatus()).collect(Collectors.toList());

        // getEntity returns the list that was passed in, so both branches send the complete result
        // list, not only the failures.
        Entity entity = Entity.entity(sanityResults, MediaType.APPLICATION_JSON);
        if (failedSanityResults.isEmpty()) {
            return Response.ok(entity.getEntity()).build();
        } else {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(entity.getEntity()).build();
        }
    }

    static Response runInTransaction(SanityResource alias$that, JoinPoint jp) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = alias$that;
        state[1] = jp;
        // Passing the closure to the transaction aspect makes buildSanityResponse run inside the
        // transaction that aspect manages; the endpoint's RxInstanceTransactional annotation marks
        // it read-only.
        return (Response) aspect.manageRxInstanceTransaction(
                new SanityResource$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    static Response checkAccess(SanityResource alias$that, JoinPoint jp) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] state = new Object[2];
            state[0] = alias$that;
            state[1] = jp;
            ProceedingJoinPoint proceedingPoint = new SanityResource$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            // Uses the same shared cache as chatbotConfigSanityCheck, so whichever step runs first
            // fills it.
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = SanityResource.class.getDeclaredMethod("chatbotConfigSanityCheck")
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static Response traceApi(SanityResource alias$that, JoinPoint jp) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] state = new Object[2];
            state[0] = alias$that;
            state[1] = jp;
            // The tracer proceeds into checkAccess, so tracing wraps the access check, the
            // transaction and the response building.
            return (Response) aspect.monitor(new SanityResource$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Errors from any inner step arrive here first. The REST error aspect gets the join
            // point and the error, and if that call returns normally the original throwable is
            // rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(jp, e);
            throw rethrow(e);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SanityResource.java", SanityResource.class);
        // Describes a public method named chatbotConfigSanityCheck with no parameters that returns
        // Response. Renaming that method means changing this name and both getDeclaredMethod
        // lookups.
        methodJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "chatbotConfigSanityCheck",
                "com.zaldetra.arsys.rx.application.sanity.SanityResource", "", "", "", "javax.ws.rs.core.Response"), 51);
    }

    /**
     * Rethrows any throwable without wrapping it, bypassing checked exception rules.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The method
        // never returns normally; its return type only lets callers write throw rethrow(...) so
        // the compiler sees that path end.
        throw (T) thrown;
    }

    static {
        // Runs at class initialization, so methodJoinPoint is set before any request reaches
        // Factory.makeJP.
        initJoinPoints();
    }
}
