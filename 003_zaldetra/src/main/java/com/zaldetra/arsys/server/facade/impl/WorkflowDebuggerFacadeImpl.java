/*
 * Routes fifteen workflow-debugger operations to one WorkflowDebugService through two nested
 * advice layers per call. Each public operation builds an AspectJ join point and enters a tracing
 * helper. That helper prepares the CallContext found among the arguments and ThreadLocalStorage,
 * then calls an access-control helper that wraps the plain service call in a closure for
 * AccessControlInterceptor.monitorFacadeMethod. Static join point parts are built once at class
 * initialization and annotations are cached on first use, so the only instance state is the
 * service, which must be set before any call. Any throwable from an operation leaves through
 * rethrow$ unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.debug.Breakpoint;
import com.zaldetra.arsys.domain.debug.CurrentLocation;
import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.debug.FieldValues;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.WorkflowDebugService;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Facade over the workflow debugger. The debugger calls are not traced: each public method runs
 * the tracer's non-traceable advice (thread-local storage set up for the call, the overlay group
 * put back afterwards) around the access check, and the innermost body hands the call to
 * WorkflowDebugService. WorkflowDebuggerNoOpFacadeImpl stands in where debugging is off.
 */
public class WorkflowDebuggerFacadeImpl implements WorkflowDebuggerFacade {

    /**
     * Every debugger call ends in this service. It must be set before any facade method is
     * called.
     */
    private WorkflowDebugService workflowDebugService;

    // One static join point part per public method; the annotation slots are filled on first use.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Even-numbered ajc$anno slots cache a method's AccessControlledMethod annotation and
     * odd-numbered ones its NonTraceableApiMethod annotation, so ajc$anno$0 and ajc$anno$1 both
     * belong to setDebugMode, the method whose static part is ajc$tjp_0.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * ajc$tjp_1 with ajc$anno$2 and ajc$anno$3 serve getDebugCurrentlLocation.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    /**
     * ajc$tjp_2 with ajc$anno$4 and ajc$anno$5 serve executeDebug.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$4;
    private static Annotation ajc$anno$5;
    /**
     * ajc$tjp_3 with ajc$anno$6 and ajc$anno$7 serve getDebugMode.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static Annotation ajc$anno$6;
    private static Annotation ajc$anno$7;
    /**
     * ajc$tjp_4 with ajc$anno$8 and ajc$anno$9 serve getDebugFieldValues.
     */
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static Annotation ajc$anno$8;
    private static Annotation ajc$anno$9;
    /**
     * ajc$tjp_5 with ajc$anno$10 and ajc$anno$11 serve getDebugFilterQualification.
     */
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static Annotation ajc$anno$10;
    private static Annotation ajc$anno$11;
    /**
     * ajc$tjp_6 with ajc$anno$12 and ajc$anno$13 serve getDebugUserContext.
     */
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static Annotation ajc$anno$12;
    private static Annotation ajc$anno$13;
    /**
     * ajc$tjp_7 with ajc$anno$14 and ajc$anno$15 serve getDebugKeywordValue.
     */
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static Annotation ajc$anno$14;
    private static Annotation ajc$anno$15;
    /**
     * ajc$tjp_8 with ajc$anno$16 and ajc$anno$17 serve setFieldValues.
     */
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static Annotation ajc$anno$16;
    private static Annotation ajc$anno$17;
    /**
     * ajc$tjp_9 with ajc$anno$18 and ajc$anno$19 serve setDebugQualifierResult.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static Annotation ajc$anno$18;
    private static Annotation ajc$anno$19;
    /**
     * ajc$tjp_10 with ajc$anno$20 and ajc$anno$21 serve terminateDebugAPI.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static Annotation ajc$anno$20;
    private static Annotation ajc$anno$21;
    /**
     * ajc$tjp_11 with ajc$anno$22 and ajc$anno$23 serve setDebugBreakpoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static Annotation ajc$anno$22;
    private static Annotation ajc$anno$23;
    /**
     * ajc$tjp_12 with ajc$anno$24 and ajc$anno$25 serve clearDebugBreakpoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static Annotation ajc$anno$24;
    private static Annotation ajc$anno$25;
    /**
     * ajc$tjp_13 with ajc$anno$26 and ajc$anno$27 serve clearAllDebugBreakpoints.
     */
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static Annotation ajc$anno$26;
    private static Annotation ajc$anno$27;
    /**
     * ajc$tjp_14 with ajc$anno$28 and ajc$anno$29 serve getDebugBreakpointList.
     */
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static Annotation ajc$anno$28;
    private static Annotation ajc$anno$29;

    static {
        // Class initialization finishes before any constructor or other static method of the class
        // runs. Each ajc$tjp field a public operation reads is therefore already set when the
        // first join point is built.
        ajc$preClinit();
    }

    /**
     * Leaves the service null.
     */
    public WorkflowDebuggerFacadeImpl() {
    }

    /**
     * Supplies the service at construction, so the instance can take calls without a later
     * setWorkflowDebugService.
     */
    public WorkflowDebuggerFacadeImpl(WorkflowDebugService workflowDebugService) {
        this.workflowDebugService = workflowDebugService;
    }

    /**
     * Every operation reads the field afresh through ajc$this.workflowDebugService, so a
     * replacement takes effect on the next call. Passing null makes later operations fail with
     * NullPointerException when they reach the service call.
     */
    public void setWorkflowDebugService(WorkflowDebugService workflowDebugService) {
        this.workflowDebugService = workflowDebugService;
    }

    /**
     * Sets the debug mode through WorkflowDebugService.setDebugMode for a caller at ValidUser
     * level. debugMode is boxed with Conversions.intObject because the join point carries its
     * arguments as Objects.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void setDebugMode(CallContext context, int debugMode) throws ARException {
        // The catch takes checked and unchecked throwables alike, and rethrow$ hands each back
        // unchanged. An ARException from the service therefore reaches the caller as an
        // ARException, not wrapped in anything.
        try {
            // A fresh join point is made per call from the shared static part ajc$tjp_0, with this
            // as both the executing object and the target, and with context and the boxed
            // debugMode as its arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, Conversions.intObject(debugMode));
            // The reflective lookup runs only while the slot is still null; after the first call
            // the cached annotation is reused.
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                // The name and parameter classes must match the declaration exactly. If they
                // drift, getDeclaredMethod throws NoSuchMethodException, and the caller receives
                // it through rethrow$.
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setDebugMode", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$1 = annotation;
            }
            // The same join point object is passed twice, as thisJoinPoint and as pjp. The advice
            // uses pjp for the method name and the arguments, then hands it down to the access
            // layer.
            setDebugMode_aroundBody3$advice(this, context, debugMode, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the debugger's current location for debugId from
     * WorkflowDebugService.getCurrentLocation. The name getDebugCurrentlLocation is repeated as a
     * string in the reflective lookups and in ajc$preClinit, so a rename must change all of them
     * together.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public CurrentLocation getDebugCurrentlLocation(CallContext context, int debugId) throws ARException {
        try {
            // Same construction as in setDebugMode but from ajc$tjp_1, with debugId boxed so that
            // pjp.getArgs() can return it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context, Conversions.intObject(debugId));
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugCurrentlLocation", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$3 = annotation;
            }
            // The advice returns Object. The cast restores the CurrentLocation that
            // getDebugCurrentlLocation_aroundBody6 produced, and a null from the service comes
            // back as null.
            return (CurrentLocation) getDebugCurrentlLocation_aroundBody7$advice(this, context, debugId, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the debug execution for debugId through WorkflowDebugService.execute and returns the
     * int that call produces.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public int executeDebug(CallContext context, int debugId) throws ARException {
        try {
            // Built from ajc$tjp_2; the boxed debugId becomes the second element of the argument
            // list the advice scans.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context, Conversions.intObject(debugId));
            Annotation annotation = ajc$anno$5;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("executeDebug", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$5 = annotation;
            }
            // The int is boxed and unboxed twice on its way up. monitorFacadeMethod returns it as
            // an Object that executeDebug_aroundBody10 unboxes, and the advice boxes it again with
            // Conversions.intObject. This line unboxes it once more, so 3 from the service reaches
            // the caller as 3.
            return Conversions.intValue(executeDebug_aroundBody11$advice(this, context, debugId, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads the current debug mode from WorkflowDebugService.getDebugMode. Unlike the other
     * operations it declares no ARException, yet rethrow$ still lets any throwable from the chain,
     * checked ones included, reach the caller unchanged.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public int getDebugMode(CallContext context) {
        try {
            // With only a context argument, the join point carries a one-element argument list,
            // which the advice still scans for the CallContext.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context);
            Annotation annotation = ajc$anno$7;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugMode", CallContext.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$7 = annotation;
            }
            // In both branches the advice stores Conversions.intObject of the access layer's
            // result in retVal, so what is unboxed here is the value getDebugMode returned.
            return Conversions.intValue(getDebugMode_aroundBody15$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Fetches the field values the debugger reports for debugId from
     * WorkflowDebugService.getFieldValues.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public FieldValues getDebugFieldValues(CallContext context, int debugId) throws ARException {
        try {
            // Built from ajc$tjp_4, with context and the boxed debugId as arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, context, Conversions.intObject(debugId));
            Annotation annotation = ajc$anno$9;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugFieldValues", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$9 = annotation;
            }
            // Cast back to FieldValues. In this class the value passes from the service through
            // the access layer and the advice without being changed.
            return (FieldValues) getDebugFieldValues_aroundBody19$advice(this, context, debugId, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the filter qualification held by the debugger, from
     * WorkflowDebugService.getFilterQualification. The context is its only argument.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public Qualification getDebugFilterQualification(CallContext context) throws ARException {
        try {
            // Built from ajc$tjp_5 with context as the sole argument, the same shape as
            // getDebugMode.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, context);
            Annotation annotation = ajc$anno$11;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugFilterQualification", CallContext.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$11 = annotation;
            }
            // The Qualification is returned as the service produced it; a null result stays null
            // through the cast.
            return (Qualification) getDebugFilterQualification_aroundBody23$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Fetches a DebugeeUserContext from WorkflowDebugService.getUserContext. userContextType is
     * forwarded as given, with no range check in this class.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public DebugeeUserContext getDebugUserContext(CallContext context, int userContextType) throws ARException {
        try {
            // Built from ajc$tjp_6, with userContextType boxed as the second argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, context, Conversions.intObject(userContextType));
            Annotation annotation = ajc$anno$13;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugUserContext", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$13 = annotation;
            }
            // The advice's Object result is cast to DebugeeUserContext, the type
            // getDebugUserContext_aroundBody26 returns.
            return (DebugeeUserContext) getDebugUserContext_aroundBody27$advice(this, context, userContextType, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads a keyword value for debugId through WorkflowDebugService.getKeywordValue.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public Value getDebugKeywordValue(CallContext context, int debugId) throws ARException {
        try {
            // Built from ajc$tjp_7, with context and the boxed debugId as arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, context, Conversions.intObject(debugId));
            Annotation annotation = ajc$anno$15;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugKeywordValue", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$15 = annotation;
            }
            // Cast to Value, the type getDebugKeywordValue_aroundBody30 returns after the access
            // check.
            return (Value) getDebugKeywordValue_aroundBody31$advice(this, context, debugId, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Writes field values through WorkflowDebugService.setFieldValues. Both maps are passed on as
     * the same objects in their LinkedHashMap order, and this class neither copies nor checks
     * them.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void setFieldValues(CallContext context, LinkedHashMap<FieldLocator, Value> fieldValues1, LinkedHashMap<FieldLocator, Value> fieldValues2) throws ARException {
        try {
            // Three arguments go into an explicit Object array, unlike the other operations, which
            // pass at most two arguments directly.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { context, fieldValues1, fieldValues2 });
            Annotation annotation = ajc$anno$17;
            if (annotation == null) {
                // Generic types are erased at run time, so the lookup names the raw LinkedHashMap
                // class for both maps.
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setFieldValues", CallContext.class, LinkedHashMap.class, LinkedHashMap.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$17 = annotation;
            }
            // Built from ajc$tjp_8; the void result of the advice is discarded.
            setFieldValues_aroundBody35$advice(this, context, fieldValues1, fieldValues2, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Passes the qualifier outcome to WorkflowDebugService.setQualifierResult.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void setDebugQualifierResult(CallContext context, boolean qualResult) throws ARException {
        try {
            // Conversions.booleanObject boxes qualResult, the boolean counterpart of the intObject
            // boxing used by the other operations.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, context, Conversions.booleanObject(qualResult));
            Annotation annotation = ajc$anno$19;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setDebugQualifierResult", CallContext.class, boolean.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$19 = annotation;
            }
            // Uses the advice built for this operation; its null result is ignored.
            setDebugQualifierResult_aroundBody39$advice(this, context, qualResult, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Forwards debugId to WorkflowDebugService.terminateAPI after the same setup and access check
     * as every other operation.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void terminateDebugAPI(CallContext context, int debugId) throws ARException {
        try {
            // Built from ajc$tjp_10, with context and the boxed debugId.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, context, Conversions.intObject(debugId));
            Annotation annotation = ajc$anno$21;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("terminateDebugAPI", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$21 = annotation;
            }
            terminateDebugAPI_aroundBody43$advice(this, context, debugId, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Hands the Breakpoint to WorkflowDebugService.setBreakpoint. Being an object, it goes into
     * the join point without boxing, and a null breakpoint is passed on unchecked.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void setDebugBreakpoint(CallContext context, Breakpoint breakpoint) throws ARException {
        try {
            // Built from ajc$tjp_11, with context and the breakpoint object as arguments.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, context, breakpoint);
            Annotation annotation = ajc$anno$23;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setDebugBreakpoint", CallContext.class, Breakpoint.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$23 = annotation;
            }
            setDebugBreakpoint_aroundBody47$advice(this, context, breakpoint, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Forwards breakpointRefId to WorkflowDebugService.clearBreakpoint.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void clearDebugBreakpoint(CallContext context, int breakpointRefId) throws ARException {
        try {
            // Built from ajc$tjp_12, with breakpointRefId boxed as the second argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, context, Conversions.intObject(breakpointRefId));
            Annotation annotation = ajc$anno$25;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("clearDebugBreakpoint", CallContext.class, int.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$25 = annotation;
            }
            clearDebugBreakpoint_aroundBody51$advice(this, context, breakpointRefId, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Calls WorkflowDebugService.clearAllBreakpoints with only the context.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public void clearAllDebugBreakpoints(CallContext context) throws ARException {
        try {
            // Built from ajc$tjp_13 with context as the only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, context);
            Annotation annotation = ajc$anno$27;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("clearAllDebugBreakpoints", CallContext.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$27 = annotation;
            }
            clearAllDebugBreakpoints_aroundBody55$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the breakpoint list from WorkflowDebugService.getBreakpointList.
     */
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @Override
    public List<Breakpoint> getDebugBreakpointList(CallContext context) throws ARException {
        try {
            // Built from ajc$tjp_14 with context as the only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, context);
            Annotation annotation = ajc$anno$29;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugBreakpointList", CallContext.class).getAnnotation(NonTraceableApiMethod.class);
                ajc$anno$29 = annotation;
            }
            // The chain carries the list as a raw List, so this cast to List<Breakpoint> is
            // unchecked and element types are not verified here.
            return (List) getDebugBreakpointList_aroundBody59$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, (NonTraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of setDebugMode, holding only the service call. Nothing in this class calls
     * it directly: the closure built in setDebugMode_aroundBody2 holds its arguments. Its
     * joinPoint parameter is not read.
     */
    static final void setDebugMode_aroundBody0(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugMode, JoinPoint joinPoint) {
        try {
            // A null workflowDebugService, as left by the no-argument constructor, fails here with
            // NullPointerException after the tracing and access layers have already run.
            ajc$this.workflowDebugService.setDebugMode(context, debugMode);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer of setDebugMode. It packages the service call as a closure and lets
     * AccessControlInterceptor run it under the method's AccessControlledMethod annotation.
     */
    static final void setDebugMode_aroundBody2(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugMode, JoinPoint joinPoint) {
        try {
            // The closure captures the facade, the context, the boxed debugMode and the join point
            // in one Object array.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure1(new Object[] { ajc$this, context, Conversions.intObject(debugMode), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                // This layer looks up AccessControlledMethod, while the public method looks up
                // NonTraceableApiMethod, so each operation's two annotation slots are filled by
                // different methods.
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setDebugMode", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$0 = annotation;
            }
            // monitorFacadeMethod receives the closure and the ValidUser annotation. Its return
            // value is dropped because setDebugMode returns nothing.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for setDebugMode. It works out the API short name, prepares the CallContext
     * and thread-local storage, runs the access-control layer, then undoes its changes. It returns
     * null because the operation is void.
     */
    private static final Object setDebugMode_aroundBody3$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugMode, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            // The name comes from the signature made in ajc$preClinit, here "setDebugMode".
            String javaMethodName = pjp.getSignature().getName();
            // Reads the tracer's configurator field through its accessor and asks the
            // ApiDescriptorMap for the descriptor of that Java method name.
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // Without a descriptor the Java method name stands in. In that case the short name
            // would be "setDebugMode", and the "RCU" comparison below fails.
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The CallContext is taken from the join point's arguments rather than from the
            // context parameter. If none is found, the else branch runs the call with no
            // thread-local setup.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    // When the thread carries a ThreadContext, its API sequence id is copied onto
                    // the call context. With no ThreadContext, the context keeps the id it already
                    // had.
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // Storage is initialized inside the inner try, so the finally below clears
                        // it even when the access check or the service throws.
                        ThreadLocalStorage.initialize(callContext);
                        // Only the "RCU" short name is written onto the context; any other name
                        // leaves the context's short name as it was.
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // pjp is passed where the helper expects its joinPoint, so the closure
                        // made in the access layer carries this same join point.
                        setDebugMode_aroundBody2(ajc$this, context, debugMode, pjp);
                        retVal = null;
                    } finally {
                        // Storage is cleared only when the NonTraceableApiMethod annotation was
                        // found. A null annotation would leave the storage set on the thread after
                        // return.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // This outer finally runs after the inner one, so the overlay group is
                    // restored after the storage cleanup.
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the access layer runs directly, with no sequence id copy, no
                // storage setup and no overlay restore.
                setDebugMode_aroundBody2(ajc$this, context, debugMode, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugCurrentlLocation. It is reached only through the closure built in
     * getDebugCurrentlLocation_aroundBody6.
     */
    static final CurrentLocation getDebugCurrentlLocation_aroundBody4(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            // The service's CurrentLocation is returned unchanged. A missing service gives
            // NullPointerException here.
            return ajc$this.workflowDebugService.getCurrentLocation(context, debugId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugCurrentlLocation. The interceptor's Object result is cast
     * back to CurrentLocation.
     */
    static final CurrentLocation getDebugCurrentlLocation_aroundBody6(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed debugId and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure5(new Object[] { ajc$this, context, Conversions.intObject(debugId), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                // Caches the AccessControlledMethod annotation in ajc$anno$2 on first use.
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugCurrentlLocation", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$2 = annotation;
            }
            // Whatever monitorFacadeMethod returns becomes this layer's result, so the location
            // passes up to the tracing advice.
            return (CurrentLocation) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugCurrentlLocation. It follows the same steps as the setDebugMode
     * advice, but keeps the access layer's CurrentLocation in retVal and returns it as an Object.
     */
    private static final Object getDebugCurrentlLocation_aroundBody7$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            // With no descriptor, the short name falls back to "getDebugCurrentlLocation".
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        // The id is copied before ThreadLocalStorage.initialize, so the context
                        // handed to storage already carries it.
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The location is stored only if the access layer returns normally; on a
                        // throw, both finally blocks run and the throwable goes to rethrow$.
                        retVal = getDebugCurrentlLocation_aroundBody6(ajc$this, context, debugId, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext among the arguments: the location is fetched without touching
                // thread-local storage.
                retVal = getDebugCurrentlLocation_aroundBody6(ajc$this, context, debugId, pjp);
            }
            // Returned after both finally blocks have finished, so the caller sees the overlay
            // group already restored.
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of executeDebug, returning the int from WorkflowDebugService.execute.
     */
    static final int executeDebug_aroundBody8(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.execute(context, debugId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for executeDebug. It unboxes the interceptor's Object result to an int
     * with Conversions.intValue.
     */
    static final int executeDebug_aroundBody10(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed debugId and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure9(new Object[] { ajc$this, context, Conversions.intObject(debugId), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$4;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("executeDebug", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$4 = annotation;
            }
            // The int comes back boxed from monitorFacadeMethod and is unboxed here before the
            // advice boxes it again.
            return Conversions.intValue(AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for executeDebug. It boxes the int from the access layer so that it fits the
     * Object retVal the advice returns.
     */
    private static final Object executeDebug_aroundBody11$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The argument list holds context and the boxed debugId; only a CallContext among them
            // switches on the storage setup.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        // Compared by string equality, with "RCU" as the receiver, so a null
                        // apiShortName cannot fail the comparison.
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Conversions.intObject wraps the result, for example 3 becomes an Integer
                        // 3, which executeDebug unboxes again.
                        retVal = Conversions.intObject(executeDebug_aroundBody10(ajc$this, context, debugId, pjp));
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // Restores the saved overlay group whether execute returned or threw.
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // Same boxing on the path without a CallContext, so the public method always
                // receives an Integer on return.
                retVal = Conversions.intObject(executeDebug_aroundBody10(ajc$this, context, debugId, pjp));
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugMode, returning the service's int debug mode.
     */
    static final int getDebugMode_aroundBody12(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.getDebugMode(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugMode. It unboxes the interceptor's result to an int.
     */
    static final int getDebugMode_aroundBody14(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            // The closure array holds only the facade, context and join point, because
            // getDebugMode has no other argument.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure13(new Object[] { ajc$this, context, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$6;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugMode", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$6 = annotation;
            }
            // monitorFacadeMethod hands back an Object, and Conversions.intValue turns it into the
            // int mode.
            return Conversions.intValue(AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugMode, following the same steps as the other advices, with the int
     * result boxed into retVal.
     */
    private static final Object getDebugMode_aroundBody15$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The argument list holds just the context, so this finds a CallContext whenever the
            // locator accepts that single argument.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The mode is boxed with Conversions.intObject so that it fits retVal.
                        retVal = Conversions.intObject(getDebugMode_aroundBody14(ajc$this, context, pjp));
                    } finally {
                        if (trmAnnotation != null) {
                            // Clears thread-local storage before the overlay group is restored in
                            // the outer finally.
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                retVal = Conversions.intObject(getDebugMode_aroundBody14(ajc$this, context, pjp));
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugFieldValues, returning the service's FieldValues for debugId.
     */
    static final FieldValues getDebugFieldValues_aroundBody16(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.getFieldValues(context, debugId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugFieldValues. The interceptor's Object result is cast to
     * FieldValues.
     */
    static final FieldValues getDebugFieldValues_aroundBody18(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed debugId and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure17(new Object[] { ajc$this, context, Conversions.intObject(debugId), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$8;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugFieldValues", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$8 = annotation;
            }
            // The FieldValues returned by the interceptor are passed up unchanged.
            return (FieldValues) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugFieldValues. It prepares context and storage, runs the access
     * layer, and returns the FieldValues as an Object.
     */
    private static final Object getDebugFieldValues_aroundBody19$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        // The storage sees the context after its sequence id has been updated.
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Assigned only on normal return; an exception skips retVal and leaves
                        // through rethrow$.
                        retVal = getDebugFieldValues_aroundBody18(ajc$this, context, debugId, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the FieldValues are fetched without thread-local setup.
                retVal = getDebugFieldValues_aroundBody18(ajc$this, context, debugId, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugFilterQualification, returning the service's Qualification.
     */
    static final Qualification getDebugFilterQualification_aroundBody20(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.getFilterQualification(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugFilterQualification. The result is cast to Qualification.
     */
    static final Qualification getDebugFilterQualification_aroundBody22(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context and join point, since the context is the
            // only argument.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure21(new Object[] { ajc$this, context, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$10;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugFilterQualification", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$10 = annotation;
            }
            // The qualification from the interceptor is returned as is.
            return (Qualification) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugFilterQualification, returning the Qualification from the access
     * layer as an Object.
     */
    private static final Object getDebugFilterQualification_aroundBody23$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // With only the context in the argument list, this is the single place the CallContext
            // can be found.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The Qualification is stored for return after the cleanup and overlay
                        // restore below.
                        retVal = getDebugFilterQualification_aroundBody22(ajc$this, context, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // Without a CallContext, the qualification is fetched with no storage or overlay
                // handling.
                retVal = getDebugFilterQualification_aroundBody22(ajc$this, context, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugUserContext. It passes userContextType unchanged to
     * WorkflowDebugService.getUserContext.
     */
    static final DebugeeUserContext getDebugUserContext_aroundBody24(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int userContextType, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.getUserContext(context, userContextType);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugUserContext. The interceptor's result is cast to
     * DebugeeUserContext.
     */
    static final DebugeeUserContext getDebugUserContext_aroundBody26(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int userContextType, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed userContextType and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure25(new Object[] { ajc$this, context, Conversions.intObject(userContextType), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$12;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugUserContext", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$12 = annotation;
            }
            // The DebugeeUserContext from the interceptor is returned without change.
            return (DebugeeUserContext) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugUserContext, returning the DebugeeUserContext as an Object.
     */
    private static final Object getDebugUserContext_aroundBody27$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int userContextType, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The argument list holds context and the boxed userContextType; only the CallContext
            // matters for the setup.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Stored on normal return only; the finally blocks still run if the access
                        // layer throws.
                        retVal = getDebugUserContext_aroundBody26(ajc$this, context, userContextType, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the user context is fetched without thread-local setup.
                retVal = getDebugUserContext_aroundBody26(ajc$this, context, userContextType, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugKeywordValue, returning the service's Value for debugId.
     */
    static final Value getDebugKeywordValue_aroundBody28(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.getKeywordValue(context, debugId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugKeywordValue. The interceptor's result is cast to Value.
     */
    static final Value getDebugKeywordValue_aroundBody30(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed debugId and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure29(new Object[] { ajc$this, context, Conversions.intObject(debugId), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$14;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugKeywordValue", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$14 = annotation;
            }
            // The Value is returned exactly as the interceptor produced it.
            return (Value) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugKeywordValue, returning the Value as an Object.
     */
    private static final Object getDebugKeywordValue_aroundBody31$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Scans context and the boxed debugId for the CallContext.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // Kept for return once storage is cleared and the overlay group is
                        // restored.
                        retVal = getDebugKeywordValue_aroundBody30(ajc$this, context, debugId, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the keyword value is read without thread-local setup.
                retVal = getDebugKeywordValue_aroundBody30(ajc$this, context, debugId, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of setFieldValues. The maps arrive raw-typed but are the same objects the
     * caller passed to the public method.
     */
    static final void setFieldValues_aroundBody32(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, LinkedHashMap fieldValues1, LinkedHashMap fieldValues2, JoinPoint joinPoint) {
        try {
            // The first map holds the new values, the second the values they replace.
            ajc$this.workflowDebugService.setFieldValues(context, fieldValues1, fieldValues2);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for setFieldValues. The interceptor's result is ignored, since the
     * operation is void.
     */
    static final void setFieldValues_aroundBody34(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, LinkedHashMap fieldValues1, LinkedHashMap fieldValues2, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, both maps and the join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure33(new Object[] { ajc$this, context, fieldValues1, fieldValues2, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$16;
            if (annotation == null) {
                // Like the public method, this lookup names the raw LinkedHashMap class twice,
                // because generic parameters are erased.
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setFieldValues", CallContext.class, LinkedHashMap.class, LinkedHashMap.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$16 = annotation;
            }
            // Only the side effect of the service call matters; the interceptor's return is
            // dropped.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for setFieldValues. It prepares context and storage around the write and
     * returns null.
     */
    private static final Object setFieldValues_aroundBody35$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, LinkedHashMap fieldValues1, LinkedHashMap fieldValues2, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The argument list holds context and both maps; the locator picks the CallContext out
            // of them.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    // Reads and writes back the same cache id, so the context's cache id is
                    // unchanged by this step.
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The maps go down the chain without copying, so the service works on the
                        // caller's own map objects.
                        setFieldValues_aroundBody34(ajc$this, context, fieldValues1, fieldValues2, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // Restored even if the service rejects the values and throws.
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the write runs without thread-local setup.
                setFieldValues_aroundBody34(ajc$this, context, fieldValues1, fieldValues2, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of setDebugQualifierResult, passing the boolean to
     * WorkflowDebugService.setQualifierResult.
     */
    static final void setDebugQualifierResult_aroundBody36(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, boolean qualResult, JoinPoint joinPoint) {
        try {
            ajc$this.workflowDebugService.setQualifierResult(context, qualResult);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for setDebugQualifierResult. The interceptor's result is ignored.
     */
    static final void setDebugQualifierResult_aroundBody38(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, boolean qualResult, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, qualResult boxed with
            // Conversions.booleanObject, and the join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure37(new Object[] { ajc$this, context, Conversions.booleanObject(qualResult), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$18;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setDebugQualifierResult", CallContext.class, boolean.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$18 = annotation;
            }
            // Only the side effect counts; the return of monitorFacadeMethod is dropped.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for setDebugQualifierResult, running the access layer inside the storage setup
     * and returning null.
     */
    private static final Object setDebugQualifierResult_aroundBody39$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, boolean qualResult, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Scans context and the boxed qualResult for the CallContext.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // retVal stays null for this void operation, and the public method ignores
                        // it.
                        setDebugQualifierResult_aroundBody38(ajc$this, context, qualResult, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the result is passed on without thread-local setup.
                setDebugQualifierResult_aroundBody38(ajc$this, context, qualResult, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of terminateDebugAPI, forwarding debugId to
     * WorkflowDebugService.terminateAPI.
     */
    static final void terminateDebugAPI_aroundBody40(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            ajc$this.workflowDebugService.terminateAPI(context, debugId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for terminateDebugAPI. The interceptor's result is ignored.
     */
    static final void terminateDebugAPI_aroundBody42(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed debugId and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure41(new Object[] { ajc$this, context, Conversions.intObject(debugId), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$20;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("terminateDebugAPI", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$20 = annotation;
            }
            // The return of monitorFacadeMethod is discarded because terminateDebugAPI returns
            // nothing.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for terminateDebugAPI, running the access layer between the storage setup and
     * cleanup and returning null.
     */
    private static final Object terminateDebugAPI_aroundBody43$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int debugId, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Scans context and the boxed debugId for the CallContext.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // A throw from terminateAPI skips the null assignment but still runs both
                        // finally blocks.
                        terminateDebugAPI_aroundBody42(ajc$this, context, debugId, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the call runs without thread-local setup.
                terminateDebugAPI_aroundBody42(ajc$this, context, debugId, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of setDebugBreakpoint, passing the Breakpoint object to
     * WorkflowDebugService.setBreakpoint.
     */
    static final void setDebugBreakpoint_aroundBody44(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, Breakpoint breakpoint, JoinPoint joinPoint) {
        try {
            ajc$this.workflowDebugService.setBreakpoint(context, breakpoint);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for setDebugBreakpoint. The interceptor's result is ignored.
     */
    static final void setDebugBreakpoint_aroundBody46(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, Breakpoint breakpoint, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, breakpoint and join point, with no
            // boxing needed.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure45(new Object[] { ajc$this, context, breakpoint, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$22;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("setDebugBreakpoint", CallContext.class, Breakpoint.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$22 = annotation;
            }
            // Only the side effect of setting the breakpoint matters here.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for setDebugBreakpoint. It prepares context and storage, runs the access
     * layer, and returns null.
     */
    private static final Object setDebugBreakpoint_aroundBody47$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, Breakpoint breakpoint, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Scans context and the breakpoint for the CallContext.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The same Breakpoint object the caller passed reaches the service.
                        setDebugBreakpoint_aroundBody46(ajc$this, context, breakpoint, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the breakpoint is set without thread-local setup.
                setDebugBreakpoint_aroundBody46(ajc$this, context, breakpoint, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of clearDebugBreakpoint, forwarding breakpointRefId to
     * WorkflowDebugService.clearBreakpoint.
     */
    static final void clearDebugBreakpoint_aroundBody48(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int breakpointRefId, JoinPoint joinPoint) {
        try {
            ajc$this.workflowDebugService.clearBreakpoint(context, breakpointRefId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for clearDebugBreakpoint. The interceptor's result is ignored.
     */
    static final void clearDebugBreakpoint_aroundBody50(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int breakpointRefId, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context, boxed breakpointRefId and join point.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure49(new Object[] { ajc$this, context, Conversions.intObject(breakpointRefId), joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$24;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("clearDebugBreakpoint", CallContext.class, int.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$24 = annotation;
            }
            // The return of monitorFacadeMethod is dropped because nothing is returned to the
            // caller.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for clearDebugBreakpoint, returning null after the access layer and cleanup.
     */
    private static final Object clearDebugBreakpoint_aroundBody51$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, int breakpointRefId, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // Scans context and the boxed breakpointRefId for the CallContext.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // breakpointRefId is passed down as given, with no check here that such a
                        // breakpoint exists.
                        clearDebugBreakpoint_aroundBody50(ajc$this, context, breakpointRefId, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the breakpoint is cleared without thread-local setup.
                clearDebugBreakpoint_aroundBody50(ajc$this, context, breakpointRefId, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of clearAllDebugBreakpoints, calling the service with the context alone.
     */
    static final void clearAllDebugBreakpoints_aroundBody52(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            ajc$this.workflowDebugService.clearAllBreakpoints(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for clearAllDebugBreakpoints. The interceptor's result is ignored.
     */
    static final void clearAllDebugBreakpoints_aroundBody54(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context and join point only.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure53(new Object[] { ajc$this, context, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$26;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("clearAllDebugBreakpoints", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$26 = annotation;
            }
            // Only the side effect of clearing counts here.
            AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for clearAllDebugBreakpoints, returning null after the access layer and
     * cleanup.
     */
    private static final Object clearAllDebugBreakpoints_aroundBody55$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The context is the only argument, so the CallContext, if accepted, is that context.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // A throw here still reaches both finally blocks before rethrow$.
                        clearAllDebugBreakpoints_aroundBody54(ajc$this, context, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: breakpoints are cleared without thread-local setup.
                clearAllDebugBreakpoints_aroundBody54(ajc$this, context, pjp);
                retVal = null;
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost body of getDebugBreakpointList. It returns the service's list under a raw List
     * type.
     */
    static final List getDebugBreakpointList_aroundBody56(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            return ajc$this.workflowDebugService.getBreakpointList(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Access-control layer for getDebugBreakpointList. The interceptor's result is cast to a raw
     * List.
     */
    static final List getDebugBreakpointList_aroundBody58(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint joinPoint) {
        try {
            // The closure array holds the facade, context and join point only.
            ProceedingJoinPoint proceeding = new WorkflowDebuggerFacadeImpl$AjcClosure57(new Object[] { ajc$this, context, joinPoint }).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$28;
            if (annotation == null) {
                annotation = WorkflowDebuggerFacadeImpl.class.getDeclaredMethod("getDebugBreakpointList", CallContext.class).getAnnotation(AccessControlledMethod.class);
                ajc$anno$28 = annotation;
            }
            // The list from the interceptor is passed up as the same object, uncopied.
            return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(proceeding, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing layer for getDebugBreakpointList, returning the list from the access layer as an
     * Object.
     */
    private static final Object getDebugBreakpointList_aroundBody59$advice(WorkflowDebuggerFacadeImpl ajc$this, CallContext context, JoinPoint thisJoinPoint,
            ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
                    .getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
            // The context is the sole argument scanned for the CallContext.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The caller's overlay group is put back even when the call changes it or throws.
                int origOverlayGroup = callContext.getOverlayGroup();
                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }
                    callContext.setCacheId(callContext.getCacheId());
                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }
                        // The list is stored and returned only after cleanup and the overlay
                        // restore have run.
                        retVal = getDebugBreakpointList_aroundBody58(ajc$this, context, pjp);
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(origOverlayGroup);
                }
            } else {
                // No CallContext: the list is fetched without thread-local setup.
                retVal = getDebugBreakpointList_aroundBody58(ajc$this, context, pjp);
            }
            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


    /**
     * Builds one static join point part per public operation from strings naming the method, its
     * declaring type, parameter types and names, and declared exceptions. The advice reads the
     * method name back through pjp.getSignature().getName() to find the API descriptor, so these
     * names must match the declarations.
     */
    private static void ajc$preClinit() {
        // The factory is tied to this class, so each signature it makes reports
        // WorkflowDebuggerFacadeImpl as its declaring type.
        Factory factory = new Factory("WorkflowDebuggerFacadeImpl.java", WorkflowDebuggerFacadeImpl.class);
        // "method-execution" marks the join point kind, and the modifier string "1" is the public
        // flag of java.lang.reflect.Modifier.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugMode",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:debugMode", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 114);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugCurrentlLocation",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:debugId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 131);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "executeDebug",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:debugId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 148);
        // The empty exception string matches getDebugMode, the one operation declared without
        // ARException.
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugMode",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
                "context", "", "java.util.List"), 165);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugFieldValues",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:debugId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 182);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugFilterQualification",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
                "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 199);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugUserContext",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:userContextType", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 216);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugKeywordValue",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:debugId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 233);
        // The parameter list names java.util.LinkedHashMap twice, raw, in line with the erased
        // types used in the reflective lookups.
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFieldValues",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.util.LinkedHashMap:java.util.LinkedHashMap",
                "context:fieldValues1:fieldValues2", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 250);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugQualifierResult",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:boolean",
                "context:qualResult", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 267);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "terminateDebugAPI",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:debugId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 284);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDebugBreakpoint",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.debug.Breakpoint",
                "context:breakpoint", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 301);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearDebugBreakpoint",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int",
                "context:breakpointRefId", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 318);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearAllDebugBreakpoints",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
                "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 335);
        // Last static part; a new facade operation would need its own ajc$tjp field and entry
        // here.
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebugBreakpointList",
                "com.zaldetra.arsys.server.facade.impl.WorkflowDebuggerFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
                "context", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 352);
    }

    // Throws any throwable unchanged without the compiler asking for it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is tested at run time and the original
        // throwable is thrown as is. Declaring a RuntimeException result lets each catch block
        // write throw rethrow$(thrown) and end without a return.
        throw (T) thrown;
    }
}
