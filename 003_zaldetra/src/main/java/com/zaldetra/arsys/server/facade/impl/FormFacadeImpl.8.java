package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Each facade method runs as a chain of layers: access control, ARTransactionalManager, the Spring
 * transaction aspect and the FormService call. The numbered static bodies hold one layer each, and
 * the closures carry the arguments between them.
 */
public class FormFacadeImpl implements FormFacade {
    private FormService formService;
    /**
     * These static fields cache the AccessControlledMethod annotation of each facade method, so
     * the reflective lookup runs at most once per method while the annotation is present.
     */
    private static Annotation ajc$anno$46;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static Annotation ajc$anno$48;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static Annotation ajc$anno$50;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static Annotation ajc$anno$52;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static Annotation ajc$anno$54;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static Annotation ajc$anno$56;

    static final List setFields_aroundBody214(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fields, List values, JoinPoint joinPoint) {
        // Every Throwable, checked or not, is routed through rethrow$ so the method needs no
        // throws clause.
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fields, values, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure213(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$46;
            // The lazy fill is unsynchronized. Two threads may both do the lookup, but both store
            // the same annotation, so the race does no harm. If the method has no such annotation,
            // the lookup repeats on every call and null reaches the interceptor.
            if (annotation == null) {
                // The lookup goes by method name and exact parameter types. If the setFields
                // signature changes without this line changing too, getDeclaredMethod throws
                // NoSuchMethodException at call time, and that exception goes through rethrow$.
                annotation = FormFacadeImpl.class.getDeclaredMethod("setFields", CallContext.class, String.class, List.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$46 = annotation;
            }
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody216(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        try {
            // This is the innermost layer, the plain service call. The layers wrapped around it
            // supply the transaction and the access check.
            return formFacadeImpl.formService.getFieldIds(context, formName, fieldTypeMask, changedSince);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody218(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure takes its arguments as an Object array, so the int mask and timestamp are
        // boxed here. The unboxing on the far side must match this order.
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
        // This layer has no try/catch, so anything the transaction aspect throws reaches the
        // caller unchanged.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure217(closureArgs), ajc$tjp_25);
    }

    static final List getFieldIds_aroundBody220(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
            return (List) aspect.manageTransaction(new FormFacadeImpl$AjcClosure219(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody222(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure221(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$48;
            if (annotation == null) {
                // The int.class parameter types must match the primitive signature. Boxed
                // Integer.class would not find the method.
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$48 = annotation;
            }
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody224(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            // Unlike the four-argument overload, this one passes true and a property map to the
            // service.
            return formFacadeImpl.formService.getFieldIds(context, formName, fieldTypeMask, changedSince, true, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody226(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch, joinPoint};
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure225(closureArgs), ajc$tjp_26);
    }

    static final List getFieldIds_aroundBody228(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch, joinPoint};
            return (List) aspect.manageTransaction(new FormFacadeImpl$AjcClosure227(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIds_aroundBody230(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldTypeMask, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldTypeMask), Conversions.intObject(changedSince), propsToSearch, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure229(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$50;
            if (annotation == null) {
                // The ObjectPropertyMap parameter keeps this lookup apart from the four-argument
                // getFieldIds overload, which is cached separately in ajc$anno$48.
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class, ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$50 = annotation;
            }
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Field getField_aroundBody232(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        try {
            // A null return from the service is passed through as is.
            return formFacadeImpl.formService.getField(context, formName, fieldId, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Field getField_aroundBody234(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), criteria, joinPoint};
        return (Field) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure233(closureArgs), ajc$tjp_27);
    }

    static final Field getField_aroundBody236(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), criteria, joinPoint};
            return (Field) aspect.manageTransaction(new FormFacadeImpl$AjcClosure235(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Field getField_aroundBody238(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, FieldGetCriteria criteria, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), criteria, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure237(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$52;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getField", CallContext.class, String.class, int.class, FieldGetCriteria.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$52 = annotation;
            }
            return (Field) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Class getFieldClass_aroundBody240(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        try {
            // The class is taken from the stored field object, so the result is its concrete
            // runtime subclass of Field. A missing field yields null rather than an exception.
            Field field = formFacadeImpl.formService.getField(context, formName, fieldId);
            return field != null ? field.getClass() : null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final Class getFieldClass_aroundBody242(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), joinPoint};
        return (Class) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure241(closureArgs), ajc$tjp_28);
    }

    static final Class getFieldClass_aroundBody244(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), joinPoint};
            return (Class) aspect.manageTransaction(new FormFacadeImpl$AjcClosure243(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This body is private because only the tracing advice below calls it directly.
     */
    private static final Class getFieldClass_aroundBody246(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            int fieldId, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, Conversions.intObject(fieldId), joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure245(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$54;
            if (annotation == null) {
                // The lookup must name getFieldClass with exactly these three parameter types, or
                // it fails at call time.
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldClass", CallContext.class, String.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$54 = annotation;
            }
            return (Class) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // API tracing advice: binds the call context to the thread, then runs the access-controlled body.
    private static final Object getFieldClass_aroundBody247$advice(FormFacadeImpl formFacadeImpl, CallContext context,
            String formName, int fieldId, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance,
            ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // When the descriptor map has no entry for this method, the plain Java method name
            // stands in as the API short name.
            String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is saved here and put back in the outer finally, so
                // any change the body makes to it is undone even when the body throws.
                int preservedOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    // The API sequence id is copied only when this thread has a ThreadContext;
                    // otherwise the call context keeps whatever id it already held.
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // Thread-local storage is bound to the call context located from the join
                        // point's arguments, not to the context parameter, before the
                        // access-controlled body runs.
                        ThreadLocalStorage.initialize(callContext);
                        // Only the "RCU" descriptor name is written back onto the call context;
                        // every other API leaves the context's short name untouched.
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        retVal = getFieldClass_aroundBody246(formFacadeImpl, context, formName, fieldId, pjp);
                    } finally {
                        // Storage is cleared only when the method carries NonTraceableApiMethod;
                        // without that annotation the storage set up above stays bound to the
                        // thread after this call returns.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(preservedOverlayGroup);
                }
            } else {
                // With no CallContext among the arguments, the body runs with no thread-local
                // setup and no overlay group restore.
                retVal = getFieldClass_aroundBody246(formFacadeImpl, context, formName, fieldId, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIdsByNames_aroundBody248(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        try {
            // The name list goes to the service unchanged; empty or duplicate names are left for
            // the service to handle.
            return formFacadeImpl.formService.getFieldIdsByNames(context, formName, fieldNames);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final List getFieldIdsByNames_aroundBody250(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fieldNames, joinPoint};
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(formFacadeImpl, new FormFacadeImpl$AjcClosure249(closureArgs), ajc$tjp_29);
    }

    static final List getFieldIdsByNames_aroundBody252(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        try {
            ARTransactionalManager aspect = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fieldNames, joinPoint};
            return (List) aspect.manageTransaction(new FormFacadeImpl$AjcClosure251(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This body is private because only the tracing advice below calls it directly.
     */
    private static final List getFieldIdsByNames_aroundBody254(FormFacadeImpl formFacadeImpl, CallContext context, String formName,
            List fieldNames, JoinPoint joinPoint) {
        try {
            AccessControlInterceptor accessControlInterceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[]{formFacadeImpl, context, formName, fieldNames, joinPoint};
            ProceedingJoinPoint pjp = new FormFacadeImpl$AjcClosure253(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$56;
            if (annotation == null) {
                // The lookup must name getFieldIdsByNames with exactly these three parameter
                // types, or it fails at call time.
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFieldIdsByNames", CallContext.class, String.class, List.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$56 = annotation;
            }
            return (List) accessControlInterceptor.monitorFacadeMethod(pjp, (AccessControlledMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // API tracing advice: binds the call context to the thread, then runs the access-controlled body.
    private static final Object getFieldIdsByNames_aroundBody255$advice(FormFacadeImpl formFacadeImpl, CallContext context,
            String formName, List fieldNames, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance,
            ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // When the descriptor map has no entry for this method, the plain Java method name
            // stands in as the API short name.
            String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is saved here and put back in the outer finally, so
                // any change the body makes to it is undone even when the body throws.
                int preservedOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // Thread-local storage is bound to the call context located from the join
                        // point's arguments, not to the context parameter, before the
                        // access-controlled body runs.
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        retVal = getFieldIdsByNames_aroundBody254(formFacadeImpl, context, formName, fieldNames, pjp);
                    } finally {
                        // Storage is cleared only when the method carries NonTraceableApiMethod;
                        // without that annotation the storage set up above stays bound to the
                        // thread after this call returns.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(preservedOverlayGroup);
                }
            } else {
                // With no CallContext among the arguments, the body runs with no thread-local
                // setup and no overlay group restore.
                retVal = getFieldIdsByNames_aroundBody254(formFacadeImpl, context, formName, fieldNames, pjp);
            }
            return retVal;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
