/*
 * Serves a read-only JSON GET endpoint that returns an integer-to-string label map for a
 * registered form name and a process name. The public getLabels method does no lookup itself: it
 * packs its arguments into a four-slot state array and hands a closure to DesignCallAspect. Each
 * closure's run calls the next static aroundBody method, which wraps the next closure in its own
 * advice. The layers run as design-call, tracing with REST error wrapping, access control,
 * read-only transaction, then aroundBody0, which asks the approval service for the labels. Every
 * layer shares the static join point and the cached AccessControlledMethod annotation.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@Path("rx/application/approval/labels")
public class ApprovalDynamicLabelResource implements RestfulResource {
    /**
     * Static description of the getLabels execution, built once in the class initializer and
     * attached to each join point made for a call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Cached AccessControlledMethod annotation of getLabels; null until the first reflective
     * lookup in getLabels or aroundBody4 stores it.
     */
    private static Annotation ajc$anno$0;

    static {
        // Must run before any request, so that ajc$tjp_0 is set when Factory.makeJP reads it.
        ajc$preClinit();
    }

    @GET
    @Path("/{registeredFormName}/{processName}")
    @Produces(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @RxRestError(notFoundErrorCode = 302)
    public Map<Integer, String> getLabels(@PathParam("registeredFormName") String registeredFormName,
                                             @PathParam("processName") String processName) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, registeredFormName, processName);
            DesignCallAspect aspect = DesignCallAspect.aspectOf();
            // Slot order 0 resource, 1 form name, 2 process name, 3 join point is the layout every
            // closure's run casts back, so changing it here means changing each closure.
            Object[] closureState = new Object[4];
            closureState[0] = this;
            closureState[1] = registeredFormName;
            closureState[2] = processName;
            closureState[3] = point;
            // Outermost advice; the closures chain into tracing, access control, transaction and the body.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new ApprovalDynamicLabelResource$AjcClosure7(closureState))
                    .linkClosureAndJoinPoint(69648);
            // Reflection happens only while the cache is empty; later calls reuse the stored
            // annotation.
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalDynamicLabelResource.class
                        .getDeclaredMethod("getLabels", String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (Map) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            // Any throwable, including a NoSuchMethodException from getDeclaredMethod, leaves
            // unchanged and unwrapped.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Innermost body: gets the approval service registered under the implementation class name and
     * returns its labels for the two path values; the join point is not used here.
     */
    static final Map getLabels_aroundBody0(ApprovalDynamicLabelResource ajc$this, String registeredFormName,
            String processName, JoinPoint point) {
        // The service is resolved from the bundle on every request rather than held in a field.
        ApprovalService approvalService = (ApprovalService) RxBundle.getBundle("com.zaldetra.arsys.rx.approval").getRegisteredService(ApprovalServiceImpl.class.getName());
        Map<Integer, String> labels = approvalService.getLabels(registeredFormName, processName);
        return labels;
    }

    static final Map getLabels_aroundBody2(ApprovalDynamicLabelResource resource, String registeredFormName,
            String processName, JoinPoint point) {
        // Unlike the other layers this one has no try block, so failures go straight back to the
        // access-control layer that proceeded into it.
        TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
        Object[] closureState = new Object[4];
        closureState[0] = resource;
        closureState[1] = registeredFormName;
        closureState[2] = processName;
        closureState[3] = point;
        return (Map) aspect.manageRxInstanceTransaction(((AroundClosure) new ApprovalDynamicLabelResource$AjcClosure1(closureState))
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * Access-control layer: passes the cached annotation to AccessControlAspect.monitorMethod,
     * whose proceed on closure 3 leads into the transaction layer.
     */
    static final Map getLabels_aroundBody4(ApprovalDynamicLabelResource resource, String registeredFormName,
            String processName, JoinPoint point) {
        try {
            AccessControlAspect aspect = AccessControlAspect.aspectOf();
            Object[] closureState = new Object[4];
            closureState[0] = resource;
            closureState[1] = registeredFormName;
            closureState[2] = processName;
            closureState[3] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new ApprovalDynamicLabelResource$AjcClosure3(closureState))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = ApprovalDynamicLabelResource.class
                        .getDeclaredMethod("getLabels", String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            return (Map) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Tracing layer: runs ApiTracerAspect.monitor around closure 5, and on any failure gives
     * RestErrorAspect the join point and throwable before rethrowing.
     */
    static final Map getLabels_aroundBody6(ApprovalDynamicLabelResource resource, String registeredFormName,
            String processName, JoinPoint point) {
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            Object[] closureState = new Object[4];
            closureState[0] = resource;
            closureState[1] = registeredFormName;
            closureState[2] = processName;
            closureState[3] = point;
            return (Map) aspect.monitor(((AroundClosure) new ApprovalDynamicLabelResource$AjcClosure5(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // If the error advice throws, its exception replaces e; otherwise the original
            // throwable is rethrown unchanged.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
            throw rethrow$(e);
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ApprovalDynamicLabelResource.java", ApprovalDynamicLabelResource.class);
        // Describes public execution of getLabels(String, String) returning Map, with parameter
        // names matching the path parameters.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getLabels",
                "com.zaldetra.arsys.rx.approval.application.ApprovalDynamicLabelResource",
                "java.lang.String:java.lang.String", "registeredFormName:processName", "", "java.util.Map"), 41);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable escapes unchanged; the
        // method never returns normally, and its RuntimeException return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
