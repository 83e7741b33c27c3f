package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.changeid.FieldChangeIdInfo;
import com.zaldetra.arsys.domain.changeid.VuiChangeIdInfo;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Implementation of FormFacade
 *
 */
public class FormFacadeImpl implements FormFacade {

    private FormService formService;
    
    private ObjectVersionService objectVersionService;

    private EventHandlingService eventHandlingService;

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType;

    // cached access-control annotations and join points, filled on first use
    private static Annotation ajc$anno$68;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static Annotation ajc$anno$71;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static Annotation ajc$anno$73;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static Annotation ajc$anno$75;

    /**
     * Innermost step for getFormIdsByNames. It only delegates to the form service. Only access
     * control and API tracing wrap this call; no transaction or reservation step does.
     */
    static final List getFormIdsByNames_aroundBody300(FormFacadeImpl impl, CallContext context, List formNames,
            JoinPoint point) {
        try {
            return impl.formService.getFormIds(context, formNames);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    private static final List getFormIdsByNames_aroundBody302(FormFacadeImpl impl, CallContext context,
            List formNames, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            // The closure arguments are the target, each method argument in declaration order, and
            // the join point last.
            Object[] args = new Object[4];
            args[0] = impl;
            args[1] = context;
            args[2] = formNames;
            args[3] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure301(args))
                    .linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection on first use and kept in the static field.
            // getAnnotation returns null when the method lacks the annotation, and then the lookup
            // repeats on every call. Changing the method's name or parameter types makes
            // getDeclaredMethod throw NoSuchMethodException.
            Annotation annotation = ajc$anno$68;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFormIdsByNames", CallContext.class, List.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$68 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * API tracing around the access-controlled call. The API short name comes from the descriptor
     * map and falls back to the Java method name when there is no entry. Without a call context
     * the call runs with no thread-local setup.
     */
    private static final Object getFormIdsByNames_aroundBody303$advice(FormFacadeImpl impl, CallContext context,
            List formNames, JoinPoint joinPoint, ApiTracer tracer, ProceedingJoinPoint pjp,
            NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The overlay group is captured here and restored in the finally below. The call
                // context leaves with the same overlay group it arrived with, even if the call
                // fails.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    // The API sequence ID is copied only when a thread context exists; otherwise
                    // the context keeps its current value.
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        retVal = getFormIdsByNames_aroundBody302(impl, context, formNames, pjp);
                    } finally {
                        // Thread-local storage is cleaned up only when a NonTraceableApiMethod
                        // annotation was passed in. Otherwise it stays initialized after the call.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = getFormIdsByNames_aroundBody302(impl, context, formNames, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List changeId_aroundBody304(FormFacadeImpl impl, CallContext context, List changeIdList,
            JoinPoint point) {
        List result = new ArrayList<>();
        // One result entry is added per input item, in input order, so callers can match results
        // to items by position. An empty input gives an empty result. An ARException on one item
        // becomes that item's entry and the loop goes on; any other exception stops the whole
        // batch.
        for (ChangeIdInfo info : (List<ChangeIdInfo>) changeIdList) {
            try {
                // The case labels come from the table indexed by the info type's ordinal, not from
                // the ordinals themselves. Label 1 handles field IDs and label 2 handles VUI IDs.
                // Any other type changes nothing but still adds an entry holding the current
                // messages.
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType()[info.getInfoType()
                        .ordinal()]) {
                    case 1:
                        {
                            FieldChangeIdInfo finfo = (FieldChangeIdInfo) info;
                            context.setLogCallDetails(String.format("Schema %s change Field Id from %d to %d as user %s",
                                    finfo.getFormName(), Integer.valueOf(finfo.getOldId()),
                                    Integer.valueOf(finfo.getNewId()), context.getUser()));
                            impl.changeFieldId(context, finfo.getFormName(), finfo.getOldId(), finfo.getNewId());
                            break;
                        }
                    case 2:
                        {
                            VuiChangeIdInfo vinfo = (VuiChangeIdInfo) info;
                            context.setLogCallDetails(String.format("Schema %s change Vui Id from %d to %d as user %s",
                                    vinfo.getFormName(), Integer.valueOf(vinfo.getOldId()),
                                    Integer.valueOf(vinfo.getNewId()), context.getUser()));
                            impl.changeVuiId(context, vinfo.getFormName(), vinfo.getOldId(), vinfo.getNewId());
                            break;
                        }
                    default:
                        break;
                }
                // The messages are copied before the clear, so the entry keeps this item's
                // messages. Clearing stops them from showing up again in the next item's entry.
                result.add(new ArrayList(context.getMessages()));
                context.getMessages().clear();
            } catch (ARException e) {
                // On failure the entry holds the exception's last status instead of the context
                // messages.
                result.add(new ArrayList(e.getLastStatus()));
            }
        }
        return result;
    }

    static final void changeVuiId_aroundBody306(FormFacadeImpl impl, CallContext context, String formName,
            int vuiId, int newVuiId, JoinPoint point) {
        try {
            try {
                // The order matters. The form's current state is saved and listed as modified, and
                // the event is queued, all before the ID actually changes. That way the saved copy
                // reflects the form as it was before the change.
                Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
                StructItemInfo formInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
                impl.objectVersionService.saveExistingObjectForOML(form, formInfo, null, ModificationType.MODIFY,
                        ActionType.DIRECT);
                impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
                        ModificationType.MODIFY, ActionType.DIRECT, null, null);
                // The event detail is the old and new IDs joined by a semicolon. For example,
                // changing VUI 5 to 7 gives "5;7".
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_VUI, ServerEventCause.CHG_ID,
                        String.format("%s;%s", Integer.valueOf(vuiId), Integer.valueOf(newVuiId)), formName, null);
                impl.formService.changeVuiId(context, formName, vuiId, newVuiId);
            } catch (Throwable e) {
                // ARException passes through unchanged. Any other throwable is wrapped in an
                // ARException, with the original kept as its cause.
                if (e instanceof ARException) {
                    throw e;
                }
                throw new ARException(2, 8790, e);
            } finally {
                // The reservation handler runs whether the change succeeds or fails.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the VUI ID change inside the transaction aspect, using the join point cached in
     * ajc$tjp_37. Nothing is caught here, so the aspect's exceptions reach the caller as they are.
     */
    static final void changeVuiId_aroundBody308(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The int IDs are boxed so they can travel in the Object array. The layout is the same in
        // every wrapper: target, arguments in order, join point.
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = formName;
        args[3] = Conversions.intObject(vuiId);
        args[4] = Conversions.intObject(newVuiId);
        args[5] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure307(args), ajc$tjp_37);
    }

    /**
     * Runs the VUI ID change under ARTransactionalManager.
     */
    static final void changeVuiId_aroundBody310(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(vuiId);
            args[4] = Conversions.intObject(newVuiId);
            args[5] = point;
            manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure309(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the VUI ID change under PostTransactionalOpsHandler.
     */
    static final void changeVuiId_aroundBody312(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(vuiId);
            args[4] = Conversions.intObject(newVuiId);
            args[5] = point;
            handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure311(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Applies access control to changeVuiId before the rest of the chain runs.
     */
    static final void changeVuiId_aroundBody314(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            int newVuiId, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(vuiId);
            args[4] = Conversions.intObject(newVuiId);
            args[5] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure313(args))
                    .linkClosureAndJoinPoint(69648);
            // Cached reflective lookup of the access-control annotation. It depends on the exact
            // changeVuiId signature (CallContext, String, int, int).
            Annotation annotation = ajc$anno$71;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("changeVuiId", CallContext.class, String.class, int.class, int.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$71 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void changeFieldId_aroundBody316(FormFacadeImpl impl, CallContext context, String formName,
            int fieldID, int newFieldId, JoinPoint point) {
        try {
            try {
                Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(formName);
                StructItemInfo formInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), formName);
                impl.objectVersionService.saveExistingObjectForOML(form, formInfo, null, ModificationType.MODIFY,
                        ActionType.DIRECT);
                impl.objectVersionService.addObjectToModificationList(form, formName, StructItemInfo.Type.SCHEMA,
                        ModificationType.MODIFY, ActionType.DIRECT, null, null);
                // Same layout as the VUI case: a change from field 100 to 200 gives "100;200".
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_FIELD, ServerEventCause.CHG_ID,
                        String.format("%s;%s", Integer.valueOf(fieldID), Integer.valueOf(newFieldId)), formName, null);
                // The field ID change runs only after the form state has been saved and the event
                // queued.
                impl.formService.changeFieldId(context, formName, fieldID, newFieldId);
            } catch (Throwable e) {
                if (e instanceof ARException) {
                    throw e;
                }
                throw new ARException(2, 8790, e);
            } finally {
                // Runs on both the success and the failure path, like the VUI variant.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the field ID change inside the transaction aspect, using the join point cached in
     * ajc$tjp_38.
     */
    static final void changeFieldId_aroundBody318(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = formName;
        args[3] = Conversions.intObject(fieldId);
        args[4] = Conversions.intObject(newFieldId);
        args[5] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure317(args), ajc$tjp_38);
    }

    /**
     * Runs the field ID change under ARTransactionalManager.
     */
    static final void changeFieldId_aroundBody320(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(fieldId);
            args[4] = Conversions.intObject(newFieldId);
            args[5] = point;
            manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure319(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the field ID change under PostTransactionalOpsHandler.
     */
    static final void changeFieldId_aroundBody322(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(fieldId);
            args[4] = Conversions.intObject(newFieldId);
            args[5] = point;
            handler.monitor(((AroundClosure) new FormFacadeImpl$AjcClosure321(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Applies access control to changeFieldId.
     */
    static final void changeFieldId_aroundBody324(FormFacadeImpl impl, CallContext context, String formName,
            int fieldId, int newFieldId, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(fieldId);
            args[4] = Conversions.intObject(newFieldId);
            args[5] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure323(args))
                    .linkClosureAndJoinPoint(69648);
            // Cached reflective lookup. It depends on the exact changeFieldId signature
            // (CallContext, String, int, int).
            Annotation annotation = ajc$anno$73;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("changeFieldId", CallContext.class, String.class, int.class, int.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$73 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step for getVuiIds: it delegates straight to the form service. Unlike the ID
     * changes, this call is not wrapped by the post-transactional handler or the reservation
     * handler.
     */
    static final List getVuiIds_aroundBody326(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        try {
            return impl.formService.getVuiIds(context, formName, changedSince, propertyMap);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs getVuiIds inside the transaction aspect, using the join point cached in ajc$tjp_39, and
     * casts the result back to List.
     */
    static final List getVuiIds_aroundBody328(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = formName;
        args[3] = Conversions.intObject(changedSince);
        args[4] = propertyMap;
        args[5] = point;
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure327(args), ajc$tjp_39);
    }

    /**
     * Runs getVuiIds under ARTransactionalManager and returns its result as a List.
     */
    static final List getVuiIds_aroundBody330(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(changedSince);
            args[4] = propertyMap;
            args[5] = point;
            return (List) manager.manageTransaction(((AroundClosure) new FormFacadeImpl$AjcClosure329(args))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Applies access control to getVuiIds and returns the List that the chain produces.
     */
    static final List getVuiIds_aroundBody332(FormFacadeImpl impl, CallContext context, String formName,
            int changedSince, ObjectPropertyMap propertyMap, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = formName;
            args[3] = Conversions.intObject(changedSince);
            args[4] = propertyMap;
            args[5] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure331(args))
                    .linkClosureAndJoinPoint(69648);
            // Cached reflective lookup. It depends on the exact getVuiIds signature (CallContext,
            // String, int, ObjectPropertyMap).
            Annotation annotation = ajc$anno$75;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getVuiIds", CallContext.class, String.class, int.class,
                        ObjectPropertyMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$75 = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
