/*
 * Serves a read-only JSON GET endpoint that returns notification history records for a domain and
 * action given as query parameters. get packs the resource, both parameters and a join point into
 * a closure and hands it to design call advice. Each closure's run calls the next getBody method:
 * getBody6 adds API tracing, getBody4 access control and getBody2 transaction management. getBody0
 * fetches the records from the notification history service. The static join point part and the
 * cached access control annotation are shared across all requests.
 */
package com.zaldetra.arsys.rx.application.telemetry.notification;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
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
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Path("/rx/application/telemetry/notification/history")
@Api(value = "NotificationHistoryResource to fetch notification history records")
public class NotificationHistoryResource implements RestfulResource {

    /**
     * Names of the two query parameters bound in get.
     */
    private static final String ACTION = "action";
    private static final String DOMAIN = "domain";

    /**
     * Execution join point of get. It is built once in the static initializer and reused by every
     * request.
     */
    private static JoinPoint.StaticPart getStaticPart;
    private static Annotation accessControlAnnotation;

    static {
        initStaticParts();
    }

    /*
     * The call passes through the design call, API tracer, access control and
     * transaction advice before the records are fetched.
     */
    @GET
    @Produces(value = "application/json")
    @ApiOperation(value = "Gets the notification history records",
            notes = "Retrieves the notification history records for given domain and action")
    @ApiResponses(value = {
            @ApiResponse(code = 200,
                    message = "OK: Successful retrieval of notification history records for given domain and action") })
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    public Response get (
            @ApiParam(value = "The namespace under which action is grouped", required = true) @QueryParam(DOMAIN) String domain,
            @ApiParam(value = "The action", required = true) @QueryParam(ACTION) String action) {
        try {
            // Arguments go in declaration order, domain then action, matching the parameter names
            // recorded in initStaticParts.
            JoinPoint point = Factory.makeJP(getStaticPart, this, this, domain, action);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            Object[] os = new Object[4];
            os[0] = this;
            os[1] = domain;
            os[2] = action;
            os[3] = point;
            // The entries follow the order in which AjcClosure7.run casts them, with the join
            // point last.
            ProceedingJoinPoint proceedingPoint = new NotificationHistoryResource$AjcClosure7(os)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            // The lookup runs only while the cache is empty. A NoSuchMethodException from
            // getDeclaredMethod is caught below and rethrown as is.
            if (annotation == null) {
                annotation = NotificationHistoryResource.class.getDeclaredMethod("get", String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            // A response is built only if the advice chain proceeds all the way to getBody0.
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final Response getBody0(NotificationHistoryResource resource, String domain, String action,
            JoinPoint point) {
        // JAX-RS passes null for an omitted query parameter, and either null reaches
        // getHistoryRecords unchecked.
        List historyRecords = ServiceLocator.getNotificationHistoryService()
                .getHistoryRecords(domain, action);
        // Wraps the raw list in a 200 OK response with a JSON media type.
        return Response.ok(historyRecords, "application/json").build();

    }

    static final Response getBody2(NotificationHistoryResource resource, String domain, String action,
            JoinPoint point) {
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] os = new Object[4];
        os[0] = resource;
        os[1] = domain;
        os[2] = action;
        os[3] = point;
        // Hands AjcClosure1 to transaction advice, so the fetch in getBody0 runs inside that
        // advice.
        return (Response) aspect.manageRxInstanceTransaction(new NotificationHistoryResource$AjcClosure1(os)
                .linkClosureAndJoinPoint(69648));
    }

    static final Response getBody4(NotificationHistoryResource resource, String domain, String action,
            JoinPoint point) {
        try {
            // When reached through get, the cache is already filled, so the lookup below runs only
            // if the earlier lookup returned null.
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] os = new Object[4];
            os[0] = resource;
            os[1] = domain;
            os[2] = action;
            os[3] = point;
            ProceedingJoinPoint proceedingPoint = new NotificationHistoryResource$AjcClosure3(os)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = accessControlAnnotation;
            if (annotation == null) {
                annotation = NotificationHistoryResource.class.getDeclaredMethod("get", String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                accessControlAnnotation = annotation;
            }
            return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final Response getBody6(NotificationHistoryResource resource, String domain, String action,
            JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] os = new Object[4];
            os[0] = resource;
            os[1] = domain;
            os[2] = action;
            os[3] = point;
            // The API tracer wraps the rest of the chain: access control, transaction management
            // and the fetch.
            return (Response) aspect.monitor(new NotificationHistoryResource$AjcClosure5(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // A failure is first passed with the original join point to the REST error advice. If
            // that advice returns, the same throwable is rethrown.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow(e);
        }
    }

    private static void initStaticParts() {
        Factory factory = new Factory("NotificationHistoryResource.java", NotificationHistoryResource.class);
        // Records the signature of get: two String parameters named domain and action, returning
        // Response.
        getStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "get",
                "com.zaldetra.arsys.rx.application.telemetry.notification.NotificationHistoryResource",
                "java.lang.String:java.lang.String", "domain:action", "", "javax.ws.rs.core.Response"), 57);
    }

    /* Rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure leaves the cast unchecked, so checked exceptions escape without being declared.
        // The method always throws and never returns.
        throw (T) thrown;
    }
}
