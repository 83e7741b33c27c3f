package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Facade for forms and VUIs. The static helpers wrap each call in one interceptor apiece: access
 * control, post-transaction handling, ARTransactionalManager, the Spring transaction aspect, and a
 * body that calls the services.
 */
public class FormFacadeImpl implements FormFacade {
    private FormService formService;
    private ObjectVersionService objectVersionService;
    private EventHandlingService eventHandlingService;
    // Cached access-control annotations and join point descriptors of the woven facade methods.
    private static Annotation ajc$anno$18;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$22;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$24;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static Annotation ajc$anno$26;
    private static JoinPoint.StaticPart ajc$tjp_14;

    static final Form getForm_aroundBody76(FormFacadeImpl impl, CallContext context, String formName,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Arguments are packed by position: the target first, then the call parameters in
            // declaration order, and the join point last. Keep the array size and order in step
            // with the method parameters.
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = formName;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            // ARTransactionalManager runs the rest of the call through manageTransaction. Its
            // Object result is cast back to Form.
            return (Form) manager.manageTransaction(new FormFacadeImpl$AjcClosure75(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody78(FormFacadeImpl impl, CallContext context, String formName,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = formName;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure77(arguments)
                    .linkClosureAndJoinPoint(69648);
            // The access rule is read once from the facade method and cached.
            Annotation annotation = ajc$anno$18;
            // The cache is unsynchronized. Concurrent first calls may both run the lookup, but
            // each stores the same annotation, so the later write is harmless.
            if (annotation == null) {
                // getDeclaredMethod needs this exact parameter list. If the getForm(String)
                // signature changes, this throws NoSuchMethodException, which goes to rethrow$ and
                // the call never proceeds.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getForm", CallContext.class, String.class, FormGetCriteria.class, Set.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            // The cached AccessControlledMethod annotation carries the access rule that the
            // interceptor checks before the call proceeds.
            return (Form) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody80(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            // This is the body for the locator variant of getForm. It is plain delegation: no
            // versioning, events or reservation handling, unlike the write methods.
            return impl.formService.getForm(context, locator, criteria, groupIds);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody82(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = locator;
        arguments[3] = criteria;
        arguments[4] = groupIds;
        arguments[5] = point;
        // ajc$tjp_10 identifies the getForm(FormLocator) join point to the Spring transaction
        // aspect. That aspect resolves the transaction settings from it. There is no catch here,
        // so exceptions pass through unchanged.
        return (Form) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure81(arguments), ajc$tjp_10);
    }

    static final Form getForm_aroundBody84(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = locator;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            return (Form) manager.manageTransaction(new FormFacadeImpl$AjcClosure83(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Form getForm_aroundBody86(FormFacadeImpl impl, CallContext context, FormLocator locator,
            FormGetCriteria criteria, Set groupIds, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = locator;
            arguments[3] = criteria;
            arguments[4] = groupIds;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure85(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                // The parameter list must match getForm(FormLocator) exactly. A mismatch makes the
                // lookup throw before access control runs.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getForm", CallContext.class, FormLocator.class, FormGetCriteria.class,
                        Set.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            // The result comes back as Object from the interceptor and is cast to Form for the
            // caller.
            return (Form) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody88(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            try {
                // The modification entry and the change event are queued before
                // formService.createForm. A failure in createForm therefore comes after both were
                // added.
                impl.objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_SCHEMA, ServerEventCause.CREATE_SCHEMA, form.getName(), null, null);
                impl.formService.createForm(context, form);
            } finally {
                // This sits in finally, so the reservation handler sees the join point whether the
                // steps above succeed or throw. An exception still propagates after it returns.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody90(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = form;
        arguments[3] = omlLabel;
        arguments[4] = taskName;
        arguments[5] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure89(arguments), ajc$tjp_11);
    }

    static final void createForm_aroundBody92(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = omlLabel;
            arguments[4] = taskName;
            arguments[5] = point;
            manager.manageTransaction(new FormFacadeImpl$AjcClosure91(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody94(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = omlLabel;
            arguments[4] = taskName;
            arguments[5] = point;
            // This is the post-transaction layer for createForm. It has no result to return.
            handler.monitor(new FormFacadeImpl$AjcClosure93(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createForm_aroundBody96(FormFacadeImpl impl, CallContext context, Form form, String omlLabel,
            String taskName, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[6];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = omlLabel;
            arguments[4] = taskName;
            arguments[5] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure95(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                // The parameter list must match createForm exactly. A mismatch makes the lookup
                // throw before access control runs.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("createForm", CallContext.class, Form.class, String.class, String.class)
                        .getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody98(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            try {
                // The struct item names the form by its current name, not by newName.
                StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), form.getName());
                // This is called before formService.setForm at the end of the block, so it runs
                // while the stored form still has its previous definition.
                impl.objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.MODIFY, ActionType.DIRECT, context.getOverlayGroup());
                impl.objectVersionService.addObjectToModificationList(form, form.getName(), StructItemInfo.Type.SCHEMA, ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                // A rename reports the new name and passes the old one along.
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_SCHEMA, ServerEventCause.SET_SCHEMA, form.getNewName() != null && form.getNewName().trim().length() > 0 ? form.getNewName() : form.getName(), null, form.getNewName() != null && form.getNewName().trim().length() > 0 && !form.getNewName().equals(form.getName()) ? form.getName() : null);
                impl.formService.setForm(context, form, criteria);
            } finally {
                // This runs in finally, as in createForm, so the reservation handler sees the call
                // even when setForm or the versioning steps throw.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody100(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // setForm carries seven arguments, one more than createForm, for the FormSetCriteria.
        Object[] arguments = new Object[7];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = form;
        arguments[3] = criteria;
        arguments[4] = omlLabel;
        arguments[5] = taskName;
        arguments[6] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure99(arguments), ajc$tjp_12);
    }

    static final void setForm_aroundBody102(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = criteria;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            manager.manageTransaction(new FormFacadeImpl$AjcClosure101(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody104(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = criteria;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            // This is the post-transaction layer for setForm. It has no result to return.
            handler.monitor(new FormFacadeImpl$AjcClosure103(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setForm_aroundBody106(FormFacadeImpl impl, CallContext context, Form form,
            FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = form;
            arguments[3] = criteria;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure105(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                // The parameter list must match setForm exactly, including the FormSetCriteria
                // parameter.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("setForm", CallContext.class, Form.class, FormSetCriteria.class,
                        String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody108(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            try {
                // The form is read while it still exists, because formService.deleteForm runs
                // last. The OML snapshot and the modification entry below both take this object.
                Form form = impl.objectVersionService.getFormRepository().getFormWithDisplayProperties(schemaName);
                StructItemInfo structItemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), schemaName);
                // Unlike setForm, this call passes no overlay group. The modification entry below
                // still takes the context's overlay group.
                impl.objectVersionService.saveExistingObjectForOML(form, structItemInfo, null, ModificationType.DELETE, ActionType.DIRECT);
                impl.objectVersionService.addObjectToModificationList(form, schemaName, StructItemInfo.Type.SCHEMA, ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
                impl.eventHandlingService.addEventToList(ServerEventType.CHG_SCHEMA, ServerEventCause.DELETE_SCHEMA, schemaName, null, null);
                impl.formService.deleteForm(context, schemaName, deleteOptions);
            } finally {
                // This runs in finally, so the reservation handler sees the delete even if the
                // lookup, the versioning steps or deleteForm throw.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody110(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // deleteForm passes the schema name and DeleteOptions in place of a Form object.
        Object[] arguments = new Object[7];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = schemaName;
        arguments[3] = deleteOptions;
        arguments[4] = omlLabel;
        arguments[5] = taskName;
        arguments[6] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure109(arguments), ajc$tjp_13);
    }

    static final void deleteForm_aroundBody112(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = schemaName;
            arguments[3] = deleteOptions;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            manager.manageTransaction(new FormFacadeImpl$AjcClosure111(arguments)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody114(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = schemaName;
            arguments[3] = deleteOptions;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            // This is the post-transaction layer for deleteForm. It has no result to return.
            handler.monitor(new FormFacadeImpl$AjcClosure113(arguments).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteForm_aroundBody116(FormFacadeImpl impl, CallContext context, String schemaName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] arguments = new Object[7];
            arguments[0] = impl;
            arguments[1] = context;
            arguments[2] = schemaName;
            arguments[3] = deleteOptions;
            arguments[4] = omlLabel;
            arguments[5] = taskName;
            arguments[6] = point;
            ProceedingJoinPoint proceedingPoint = new FormFacadeImpl$AjcClosure115(arguments)
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                // The parameter list must match deleteForm exactly, including the DeleteOptions
                // parameter.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("deleteForm", CallContext.class, String.class, DeleteOptions.class,
                        String.class, String.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$26 = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Vui getVui_aroundBody118(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            VuiGetCriteria criteria, JoinPoint point) {
        try {
            // This is the body of getVui. It is a plain read that delegates to FormService with no
            // versioning or events.
            return impl.formService.getVui(context, formName, vuiId, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Vui getVui_aroundBody120(FormFacadeImpl impl, CallContext context, String formName, int vuiId,
            VuiGetCriteria criteria, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[6];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = formName;
        // vuiId is boxed here because the argument array holds only objects.
        arguments[3] = Conversions.intObject(vuiId);
        arguments[4] = criteria;
        arguments[5] = point;
        return (Vui) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new FormFacadeImpl$AjcClosure119(arguments), ajc$tjp_14);
    }
}
