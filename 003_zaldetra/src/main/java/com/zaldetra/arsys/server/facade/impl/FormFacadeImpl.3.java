package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Facade for getting and deleting field and form data.
 */
public class FormFacadeImpl implements FormFacade {
    /**
     * Each API method reads one join point static part and one cached annotation from these
     * fields. The static part is passed to Factory.makeJP on every call, and the annotation field
     * is filled on first use.
     */
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static Annotation ajc$anno$51;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static Annotation ajc$anno$53;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static Annotation ajc$anno$55;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static Annotation ajc$anno$57;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static Annotation ajc$anno$59;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static Annotation ajc$anno$61;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static Annotation ajc$anno$63;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static Annotation ajc$anno$65;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static Annotation ajc$anno$67;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static Annotation ajc$anno$69;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static Annotation ajc$anno$70;

    /*
     * Each method builds its join point and hands the body to the ApiTracer aspect, either through an
     * around closure (traceable) or directly through the advice method (non-traceable). The tracer
     * annotation is looked up once and cached.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s changed since %s, formName, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Integer> getFieldIds(CallContext context, String formName, int fieldTypeMask, int changedSince,
            ObjectPropertyMap propsToSearch) throws ARException {
        // The log message treats changedSince as seconds and multiplies it by 1000 to build the
        // Date. For example, 90 becomes 90000 milliseconds.
        try {
            CallContext callContext = context;
            String form = formName;
            int typeMask = fieldTypeMask;
            int since = changedSince;
            ObjectPropertyMap props = propsToSearch;
            JoinPoint.StaticPart staticPart = ajc$tjp_26;
            Object[] args = new Object[5];
            args[0] = callContext;
            args[1] = form;
            // Join point arguments are Objects, so the int parameters are boxed here. The args
            // array mirrors the parameter list one to one, and its order must stay in step with
            // the method signature.
            args[2] = Conversions.intObject(typeMask);
            args[3] = Conversions.intObject(since);
            args[4] = props;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = Conversions.intObject(typeMask);
            closureArgs[4] = Conversions.intObject(since);
            closureArgs[5] = props;
            closureArgs[6] = joinPoint;
            // The closure array holds the target first, then the arguments in declaration order,
            // then the join point last. Every traced method here keeps that layout, so adding a
            // parameter means growing the array and moving the join point to the new last index.
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure231(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$51;
            // The reflective lookup runs only while the cached field is null, and the stored
            // annotation is reused after that. If the method ever lacks the annotation,
            // getAnnotation returns null, nothing is cached and the lookup repeats on every call.
            if (annotation == null) {
                // These parameter types must match the method signature exactly. If they drift,
                // getDeclaredMethod throws NoSuchMethodException on the first call, the catch
                // below passes it to rethrow$, and the call fails before the tracer ever runs.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldIds", CallContext.class, String.class, int.class, int.class,
                        ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$51 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            // Every Throwable goes through rethrow$, including reflection errors, cast failures
            // and anything the tracer throws. The throw keyword makes the compiler treat this path
            // as ending, so no return is needed after the try.
            throw rethrow$(thrown);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s fieldId %d, formName, fieldId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Field getField(CallContext context, String formName, int fieldId, FieldGetCriteria criteria)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            int id = fieldId;
            FieldGetCriteria getCriteria = criteria;
            JoinPoint.StaticPart staticPart = ajc$tjp_27;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(id);
            args[3] = getCriteria;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = Conversions.intObject(id);
            closureArgs[4] = getCriteria;
            closureArgs[5] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure239(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$53;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getField", CallContext.class, String.class, int.class,
                        FieldGetCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$53 = annotation;
            }
            // The cast narrows the tracer's Object result to Field. A result of any other type
            // fails here with ClassCastException, which is also routed through rethrow$.
            return (Field) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Class<? extends Field> getFieldClass(CallContext context, String formName, int fieldId) throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            int id = fieldId;
            JoinPoint.StaticPart staticPart = ajc$tjp_28;
            Object[] args = new Object[3];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(id);
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Non-traceable methods build no closure. The join point is cast to
            // ProceedingJoinPoint and passed straight to the advice method together with the
            // tracer and the annotation.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$55;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldClass", CallContext.class, String.class, int.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$55 = annotation;
            }
            return (Class) getFieldClass_aroundBody247$advice(this, callContext, form, id, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Integer> getFieldIdsByNames(CallContext context, String formName, List<String> fieldNames)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            List names = fieldNames;
            JoinPoint.StaticPart staticPart = ajc$tjp_29;
            Object[] args = new Object[3];
            args[0] = callContext;
            args[1] = form;
            args[2] = names;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$57;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldIdsByNames", CallContext.class, String.class, List.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$57 = annotation;
            }
            return (List) getFieldIdsByNames_aroundBody255$advice(this, callContext, form, names, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<String> getFieldNamesByIds(CallContext context, String formName, List<Integer> fieldIds)
            throws ARException {
        try {
            CallContext callContext = context;
            String form = formName;
            List ids = fieldIds;
            JoinPoint.StaticPart staticPart = ajc$tjp_30;
            Object[] args = new Object[3];
            args[0] = callContext;
            args[1] = form;
            args[2] = ids;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$59;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldNamesByIds", CallContext.class, String.class, List.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$59 = annotation;
            }
            return (List) getFieldNamesByIds_aroundBody263$advice(this, callContext, form, ids, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s # of fields %d, formName, ((fieldIds!=null) ? fieldIds.size() : -1)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public List<Field> getFields(CallContext context, String formName, List<Integer> fieldIds,
            FieldGetMultiCriteria criteria) throws ARException {
        // The log message records -1 as the field count when fieldIds is null, so a null list is
        // logged without calling size(). An empty list logs 0.
        try {
            CallContext callContext = context;
            String form = formName;
            List ids = fieldIds;
            FieldGetMultiCriteria multiCriteria = criteria;
            JoinPoint.StaticPart staticPart = ajc$tjp_31;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = ids;
            args[3] = multiCriteria;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = ids;
            closureArgs[4] = multiCriteria;
            closureArgs[5] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure271(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$61;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFields", CallContext.class, String.class, List.class,
                        FieldGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$61 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s fieldId %d, formName, fieldId")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void deleteField(CallContext context, String formName, int fieldId, DeleteOptions deleteOptions)
            throws ARException {
        // Field deletion runs in a read-write transaction at the default isolation level. Spring
        // commits on checked exceptions by default, so rollbackFor is what makes an ARException
        // roll the deletion back. The method returns nothing, so the tracer's result is discarded.
        try {
            CallContext callContext = context;
            String form = formName;
            int id = fieldId;
            DeleteOptions options = deleteOptions;
            JoinPoint.StaticPart staticPart = ajc$tjp_32;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = Conversions.intObject(id);
            args[3] = options;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = Conversions.intObject(id);
            closureArgs[4] = options;
            closureArgs[5] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure281(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$63;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("deleteField", CallContext.class, String.class, int.class,
                        DeleteOptions.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$63 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = ARException.class)
    public void deleteFields(CallContext context, String formName, SortedSet<Integer> ids,
            DeleteOptions deleteOptions) throws ARException {
        // The ids arrive as a SortedSet, so duplicates are already collapsed and the ids are
        // passed on in the set's own sort order. The log message names only the form, not how many
        // ids were given.
        try {
            CallContext callContext = context;
            String form = formName;
            SortedSet idSet = ids;
            DeleteOptions options = deleteOptions;
            JoinPoint.StaticPart staticPart = ajc$tjp_33;
            Object[] args = new Object[4];
            args[0] = callContext;
            args[1] = form;
            args[2] = idSet;
            args[3] = options;
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[6];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = form;
            closureArgs[3] = idSet;
            closureArgs[4] = options;
            closureArgs[5] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure291(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$65;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("deleteFields", CallContext.class, String.class, SortedSet.class,
                        DeleteOptions.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$65 = annotation;
            }
            tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public Set<ArchiveSourceDef> getArchiveSources(CallContext context) throws ARException {
        try {
            CallContext callContext = context;
            // With a single argument, the join point is built from the context directly rather
            // than from an args array. The closure then carries only the target, the context and
            // the join point.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, callContext);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[3];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure299(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$67;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getArchiveSources", CallContext.class)
                        .getAnnotation(TraceableApiMethod.class);
                ajc$anno$67 = annotation;
            }
            return (Set) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, checkSchemaForSpecialAccess = true, promoteStructAdmin = true)
    public List<Integer> getFormIdsByNames(CallContext context, List<String> formNames) throws ARException {
        try {
            CallContext callContext = context;
            List names = formNames;
            // The two arguments go to makeJP directly instead of through an args array. This
            // method declares no Transactional annotation, so unlike its neighbours it opens no
            // read-only transaction of its own.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, callContext, names);
            ApiTracer tracer = ApiTracer.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$69;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFormIdsByNames", CallContext.class, List.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$69 = annotation;
            }
            return (List) getFormIdsByNames_aroundBody303$advice(this, callContext, names, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    public List<List<StatusInfo>> changeId(CallContext context, List<ChangeIdInfo> changeIdList) throws ARException {
        // Only the tracer wraps this method. It declares neither an access control annotation nor
        // a transaction annotation, and its log message records the user taken from the context.
        try {
            CallContext callContext = context;
            List changes = changeIdList;
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, this, this, callContext, changes);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = changes;
            closureArgs[3] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure305(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$70;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("changeId", CallContext.class, List.class)
                        .getAnnotation(TraceableApiMethod.class);
                ajc$anno$70 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
