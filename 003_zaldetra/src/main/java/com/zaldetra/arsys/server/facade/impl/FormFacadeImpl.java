package com.zaldetra.arsys.server.facade.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Facade over form queries. Each public method packs its arguments into an AspectJ join point and
 * hands it to ApiTracer together with that method's tracing annotation.
 */
public class FormFacadeImpl implements FormFacade {
    /**
     * String.format(ID_NAME_FORMAT, "F1", "name") gives "F1;name". String.format(ID_FORMAT, "F1")
     * gives "F1;", which keeps the trailing separator.
     */
    private static final String ID_NAME_FORMAT = "%s;%s";
    private static final String ID_FORMAT = "%s;";

    private FormService formService;
    private ObjectVersionService objectVersionService;
    private EventHandlingService eventHandlingService;
    /**
     * The join-point parts and annotation caches pair by index: ajc$tjp_N goes with
     * ajc$anno$(2N+1). For example, getFormClass uses ajc$tjp_3 with ajc$anno$7. Every annotation
     * cache starts out null.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$changeid$ChangeIdInfoType;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$24;
    private static Annotation ajc$anno$25;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static Annotation ajc$anno$26;
    private static Annotation ajc$anno$27;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static Annotation ajc$anno$28;
    private static Annotation ajc$anno$29;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static Annotation ajc$anno$30;
    private static Annotation ajc$anno$31;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static Annotation ajc$anno$32;
    private static Annotation ajc$anno$33;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static Annotation ajc$anno$34;
    private static Annotation ajc$anno$35;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static Annotation ajc$anno$36;
    private static Annotation ajc$anno$37;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static Annotation ajc$anno$38;
    private static Annotation ajc$anno$39;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static Annotation ajc$anno$40;
    private static Annotation ajc$anno$41;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static Annotation ajc$anno$42;
    private static Annotation ajc$anno$43;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static Annotation ajc$anno$44;
    private static Annotation ajc$anno$45;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static Annotation ajc$anno$46;
    private static Annotation ajc$anno$47;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static Annotation ajc$anno$48;
    private static Annotation ajc$anno$49;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static Annotation ajc$anno$50;
    private static Annotation ajc$anno$51;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static Annotation ajc$anno$52;
    private static Annotation ajc$anno$53;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static Annotation ajc$anno$54;
    private static Annotation ajc$anno$55;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static Annotation ajc$anno$56;
    private static Annotation ajc$anno$57;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static Annotation ajc$anno$58;
    private static Annotation ajc$anno$59;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static Annotation ajc$anno$60;
    private static Annotation ajc$anno$61;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static Annotation ajc$anno$62;
    private static Annotation ajc$anno$63;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static Annotation ajc$anno$64;
    private static Annotation ajc$anno$65;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static Annotation ajc$anno$66;
    private static Annotation ajc$anno$67;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static Annotation ajc$anno$68;
    private static Annotation ajc$anno$69;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static Annotation ajc$anno$70;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static Annotation ajc$anno$71;
    private static Annotation ajc$anno$72;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static Annotation ajc$anno$73;
    private static Annotation ajc$anno$74;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static Annotation ajc$anno$75;
    private static Annotation ajc$anno$76;

    static {
        // Runs once when the class is initialised, before any instance method can read the static
        // join-point parts.
        ajc$preClinit();
    }

    /**
     * Leaves all three services null.
     */
    public FormFacadeImpl() {}

    /**
     * Stores the services as given, with no null checks.
     */
    public FormFacadeImpl(FormService service, ObjectVersionService versionService,
            EventHandlingService eventHandlingService) {
        formService = service;
        objectVersionService = versionService;
        this.eventHandlingService = eventHandlingService;
    }

    /**
     * changedSince is taken as seconds, since the log text multiplies it by 1000 to build a Date
     * in milliseconds. For example, 1700 becomes 1,700,000 ms.
     */
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<String> getFormNames(
            CallContext context,
            int changedSince,
            int formQueryType,
            String formName,
            Set<Integer> fieldIds,
            ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_0;
            // Slots follow the parameter order, and primitives are boxed through Conversions
            // because the array holds objects.
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            // The closure array holds this first and the join point last, with the parameters
            // between them in declaration order. It is therefore two slots longer than the
            // parameter list: 6 parameters give 8 slots.
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            closureArgs[7] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure7(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection only on the first call and kept in a
            // static field, and later calls reuse it. Concurrent first calls may each do the
            // lookup and store the same result.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The parameter list here must match the method's signature exactly. If a
                // parameter type changes without this list changing too, getDeclaredMethod throws
                // NoSuchMethodException, and the catch below turns that into a failure of the call
                // itself.
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormNames", CallContext.class, int.class, int.class, String.class,
                        Set.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // monitor returns Object, so the result is cast to a raw List and the element type is
            // not checked here.
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            // Every Throwable, ARException included, goes through rethrow$ and the result is
            // thrown, so this branch never returns a value.
            throw rethrow$(undeclared$);
        }
    }

    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<FormLocator> getFormLocators(
            CallContext context,
            int changedSince,
            int formQueryType,
            String formName,
            Set<Integer> fieldIds,
            ObjectPropertyMap propsToSearch)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_1;
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = propsToSearch;
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = propsToSearch;
            closureArgs[7] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure15(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormLocators", CallContext.class, int.class, int.class, String.class,
                        Set.class, ObjectPropertyMap.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same shape as the two methods above, except that the sixth argument is the string vuiLabel
     * instead of a property map. Its reflective lookup therefore lists String.class last.
     */
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<FormAlias> getFormAliases(
            CallContext context,
            int changedSince,
            int formQueryType,
            String formName,
            Set<Integer> fieldIds,
            String vuiLabel)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_2;
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = Conversions.intObject(formQueryType);
            args[3] = formName;
            args[4] = fieldIds;
            args[5] = vuiLabel;
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = Conversions.intObject(formQueryType);
            closureArgs[4] = formName;
            closureArgs[5] = fieldIds;
            closureArgs[6] = vuiLabel;
            closureArgs[7] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure23(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormAliases", CallContext.class, int.class, int.class, String.class,
                        Set.class, String.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This is the only method here whose access annotation does not set promoteStructAdmin.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public Class<? extends Form> getFormClass(CallContext context, String formName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, formName);
            ApiTracer tracer = ApiTracer.aspectOf();
            // No closure is built here, unlike in the traced methods. The join point itself is
            // passed on as the proceeding join point, which works because the AspectJ runtime's
            // join points implement ProceedingJoinPoint.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = FormFacadeImpl.class.getDeclaredMethod("getFormClass", CallContext.class, String.class)
                        .getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // The advice body is called directly, with the tracer and the NonTraceableApiMethod
            // annotation, instead of through tracer.monitor.
            return (Class) getFormClass_aroundBody31$advice(this, context, formName, joinPoint, tracer,
                    proceedingJoinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @TraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public List<Form> getForms(
            final CallContext context,
            final int changedSince,
            final Set<Integer> formQueryTypes,
            final Set<Integer> fieldIds,
            final List<String> formNames,
            final FormGetMultiCriteria criteria)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_4;
            Object[] args = new Object[6];
            args[0] = context;
            args[1] = Conversions.intObject(changedSince);
            args[2] = formQueryTypes;
            args[3] = fieldIds;
            args[4] = formNames;
            args[5] = criteria;
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[8];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = Conversions.intObject(changedSince);
            closureArgs[3] = formQueryTypes;
            closureArgs[4] = fieldIds;
            closureArgs[5] = formNames;
            closureArgs[6] = criteria;
            closureArgs[7] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure39(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getForms", CallContext.class, int.class, Set.class, Set.class, List.class,
                        FormGetMultiCriteria.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            return (List) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The log text reads the user from the context, so context must not be null when tracing
     * formats the message.
     */
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public Map<String, List<Form>> getFormsFromDef(
            CallContext context,
            byte[] defBuffer,
            List<String> filteringFormNames,
            int returnOption,
            boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_5;
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormNames;
            // returnOption and the overlay flag are boxed separately for the join point and for
            // the closure. The two arrays hold separate boxed copies of the same values.
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormNames;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure47(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFormsFromDef", CallContext.class, byte[].class, List.class, int.class,
                        boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The result is cast to a raw Map and the key and value types are not checked here.
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    @Override
    public Map<Integer, List<Field>> getFieldsFromDef(
            CallContext context,
            byte[] defBuffer,
            String filteringFormName,
            int returnOption,
            boolean ignoreOverlayAndCustomInDef)
            throws ARException {
        try {
            JoinPoint.StaticPart part = ajc$tjp_6;
            Object[] args = new Object[5];
            args[0] = context;
            args[1] = defBuffer;
            args[2] = filteringFormName;
            args[3] = Conversions.intObject(returnOption);
            args[4] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            JoinPoint joinPoint = Factory.makeJP(part, this, this, args);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[7];
            closureArgs[0] = this;
            closureArgs[1] = context;
            closureArgs[2] = defBuffer;
            closureArgs[3] = filteringFormName;
            closureArgs[4] = Conversions.intObject(returnOption);
            closureArgs[5] = Conversions.booleanObject(ignoreOverlayAndCustomInDef);
            closureArgs[6] = joinPoint;
            ProceedingJoinPoint proceedingJoinPoint = ((AroundClosure) new FormFacadeImpl$AjcClosure55(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = FormFacadeImpl.class
                        .getDeclaredMethod("getFieldsFromDef", CallContext.class, byte[].class, String.class, int.class,
                        boolean.class).getAnnotation(TraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
