/*
 * Exposes four alert operations (event count, registered users, register and unregister) and sends
 * each call through a fixed chain of around-advice before it reaches AlertService or
 * AlertRegistrationService. Each public method builds a runtime JoinPoint and gives the tracer a
 * closure; that closure's run calls the next static step, which wraps the step after it in another
 * closure for the next aspect. Reads go through tracing, access control, plugin copy-cache and
 * commit/rollback handling around ARTransactionalManager, Spring's transaction aspect, then the
 * service. Register and unregister add a post-transactional-ops step after access control, and
 * register also passes through manageEntryApiTransaction. Static join-point parts are built once
 * at class load, and annotation lookups are cached lazily in static fields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.alert.AlertRegistrationService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AlertService;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.PluginServiceTransactionHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Transactional(readOnly = true, rollbackFor = ARException.class)
public class AlertFacadeImpl implements AlertFacade {

	/**
	 * Backs the two read operations; only the innermost Service steps use it.
	 */
	private final AlertService alertService;
	/**
	 * Backs register and unregister; only their Service steps use it.
	 */
	private final AlertRegistrationService alertRegService;
	/**
	 * Static part for getAlertEventCount, set once by initJoinPoints. Both Factory.makeJP and the
	 * Spring transaction aspect call read it.
	 */
	private static JoinPoint.StaticPart getAlertEventCountPart;
	/**
	 * Null until the first getAlertEventCount call fills it. It is kept apart from the trace cache
	 * below because it holds a different annotation type.
	 */
	private static Annotation getAlertEventCountAccessAnnotation;
	private static Annotation getAlertEventCountTraceAnnotation;
	/**
	 * Static part for getRegisteredUsers; the two annotation caches after it start null and fill
	 * on first use.
	 */
	private static JoinPoint.StaticPart getRegisteredUsersPart;
	private static Annotation getRegisteredUsersAccessAnnotation;
	private static Annotation getRegisteredUsersTraceAnnotation;
	/**
	 * Static part and annotation caches for registerForAlerts. They follow the same rules as the
	 * fields above.
	 */
	private static JoinPoint.StaticPart registerForAlertsPart;
	private static Annotation registerForAlertsAccessAnnotation;
	private static Annotation registerForAlertsTraceAnnotation;
	/**
	 * Static part and annotation caches for unregisterForAlerts. They follow the same rules as the
	 * fields above.
	 */
	private static JoinPoint.StaticPart unregisterForAlertsPart;
	private static Annotation unregisterForAlertsAccessAnnotation;
	private static Annotation unregisterForAlertsTraceAnnotation;

    static {
        // Must run before any public method, because every call reads the static parts. If they
        // were null, makeJP and the transaction aspect would get no method signature.
        initJoinPoints();
    }

    /**
     * Stores both services as given. Nothing here checks them for null, so a null service fails
     * only when its Service step runs.
     */
    public AlertFacadeImpl(AlertService alertService, AlertRegistrationService alertRegService) {
	    this.alertService = alertService;
	    this.alertRegService = alertRegService;
    }

    /**
     * The trace annotation's logMessage and the access annotation are read by reflection at run
     * time and passed to ApiTracer and AccessControlInterceptor.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(
            authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @EntryApiMethod
    public int getAlertEventCount(CallContext context, Qualification qualification) throws ARException {
        // Any throwable from the chain, checked or not, reaches the catch below and is rethrown
        // unchanged.
        try {
            CallContext callContext = context;
            Qualification qual = qualification;
            // The join point records this as both the executing object and the target, plus the
            // two arguments, for the aspects to inspect.
            JoinPoint point = Factory.makeJP(getAlertEventCountPart, this, this, callContext, qual);
            ApiTracer tracer = ApiTracer.aspectOf();
            // Slot order [impl, context, qualification, point] must match the indexes the
            // closure's run reads back.
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = qual;
            closureArgs[3] = point;
            // Proceeding on this join point runs the closure, which calls
            // getAlertEventCountAccessChecked with the four stored values.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$GetAlertEventCountAccessCheckedClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = getAlertEventCountTraceAnnotation;
            // The first call does the reflective lookup and caches it. Concurrent first calls may
            // each perform the lookup and each store the result for the same method.
            if (annotation == null) {
                annotation = AlertFacadeImpl.class
                        .getDeclaredMethod("getAlertEventCount", CallContext.class, Qualification.class)
                        .getAnnotation(TraceableApiMethod.class);
                getAlertEventCountTraceAnnotation = annotation;
            }
            // The tracer returns Object; Conversions.intValue turns that boxed count back into the
            // primitive int the interface promises.
            return Conversions.intValue(tracer.monitor(proceedingPoint, (TraceableApiMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * It carries the same trace and access annotations as getAlertEventCount but takes only the
     * call context.
     */
    @Override
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(
            authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @EntryApiMethod
    public List<String> getRegisteredUsers(CallContext context) throws ARException {
        try {
            CallContext callContext = context;
            JoinPoint point = Factory.makeJP(getRegisteredUsersPart, this, this, callContext);
            ApiTracer tracer = ApiTracer.aspectOf();
            // With no qualification argument, the array has three slots and the join point sits at
            // index 2, the index the closure reads.
            Object[] closureArgs = new Object[3];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = point;
            // Proceeding runs getRegisteredUsersAccessChecked, which continues the chain toward
            // alertService.getRegisteredUsers.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$GetRegisteredUsersAccessCheckedClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = getRegisteredUsersTraceAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class.getDeclaredMethod("getRegisteredUsers", CallContext.class)
                        .getAnnotation(TraceableApiMethod.class);
                getRegisteredUsersTraceAnnotation = annotation;
            }
            // The cast is unchecked. Whatever list the service returned passes through every layer
            // as an Object and comes back here.
            return (List) tracer.monitor(proceedingPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The log expression guards each connectionInfo getter with a null check, so tracing a call
     * with null connectionInfo prints NULL instead of failing.
     */
    @Override
    @TraceableApiMethod(logMessage = "user %s addr %s port %s, " +
			"((connectionInfo!=null) ? connectionInfo.getRegisteredUser() : \"NULL\"), " +
			"((connectionInfo!=null) ? connectionInfo.getClientIP() : \"NULL\"), " +
			"((connectionInfo!=null) ? connectionInfo.getClientPort() : \"NULL\")")
    @AccessControlledMethod(
            authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @PostTransactionalOps
    @EntryApiMethod
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class)
    public void registerForAlerts(CallContext context, ConnectionInfo connectionInfo) throws ARException {
        // Start of the register chain: tracing, access check, post-ops, plugin handling, entry-API
        // transaction, Spring transaction, service.
        try {
            CallContext callContext = context;
            ConnectionInfo info = connectionInfo;
            JoinPoint point = Factory.makeJP(registerForAlertsPart, this, this, callContext, info);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = info;
            closureArgs[3] = point;
            // Proceeding runs registerForAlertsAccessChecked with context, info and the join
            // point.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$RegisterForAlertsAccessCheckedClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = registerForAlertsTraceAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class
                        .getDeclaredMethod("registerForAlerts", CallContext.class, ConnectionInfo.class)
                        .getAnnotation(TraceableApiMethod.class);
                registerForAlertsTraceAnnotation = annotation;
            }
            // The method is void, so the tracer's return value is ignored; only an exception
            // changes the outcome.
            tracer.monitor(proceedingPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @TraceableApiMethod(logMessage = "user %s addr %s port %s, " +
			"((connectionInfo!=null) ? connectionInfo.getRegisteredUser() : \"NULL\"), " +
			"((connectionInfo!=null) ? connectionInfo.getClientIP() : \"NULL\"), " +
			"((connectionInfo!=null) ? connectionInfo.getClientPort() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    @PostTransactionalOps
    @EntryApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void unregisterForAlerts(CallContext context, ConnectionInfo connectionInfo) throws ARException {
        // Unregister uses the same chain as register except that it has no
        // manageEntryApiTransaction step between plugin handling and the Spring transaction.
        try {
            CallContext callContext = context;
            ConnectionInfo info = connectionInfo;
            JoinPoint point = Factory.makeJP(unregisterForAlertsPart, this, this, callContext, info);
            ApiTracer tracer = ApiTracer.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = this;
            closureArgs[1] = callContext;
            closureArgs[2] = info;
            closureArgs[3] = point;
            // Proceeding runs unregisterForAlertsAccessChecked, the next step in the chain.
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$UnregisterForAlertsAccessCheckedClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = unregisterForAlertsTraceAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class
                        .getDeclaredMethod("unregisterForAlerts", CallContext.class, ConnectionInfo.class)
                        .getAnnotation(TraceableApiMethod.class);
                unregisterForAlertsTraceAnnotation = annotation;
            }
            // The result is ignored for the same reason as in registerForAlerts.
            tracer.monitor(proceedingPoint, (TraceableApiMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step for the event count, reached through the Service closure's run; it ignores
     * the join point and just delegates.
     */
    static final int getAlertEventCountService(AlertFacadeImpl impl, CallContext context,
            Qualification qualification, JoinPoint point) {
        try {
            return impl.alertService.getAlertEventCount(context, qualification);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Hands Spring's annotation transaction aspect the target, a closure over the service step and
     * the static part. The aspect resolves transaction attributes from that part and runs the
     * closure inside the transaction. There is no try here, so failures propagate directly.
     */
    static final int getAlertEventCountTransactional(AlertFacadeImpl impl, CallContext context,
            Qualification qualification, JoinPoint point) {
        // aspectOf returns the single shared aspect instance; every call uses it rather than
        // creating its own.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[4];
        closureArgs[0] = impl;
        closureArgs[1] = context;
        closureArgs[2] = qualification;
        closureArgs[3] = point;
        return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AlertFacadeImpl$GetAlertEventCountServiceClosure(closureArgs), getAlertEventCountPart));
    }

    /**
     * Wraps the transactional step with plugin copy-cache setup and teardown, then commits or
     * rolls back through PluginServiceTransactionHandler, depending on how the transaction manager
     * call ended.
     */
    static final int getAlertEventCountManaged(AlertFacadeImpl impl, CallContext context,
            Qualification qualification, JoinPoint point) {
        try {
            try {
                int intValue;
                try {
                    // The copy cache is set before the transaction manager runs, so everything
                    // beneath it sees it.
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(point);
                    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                    Object[] closureArgs = new Object[4];
                    closureArgs[0] = impl;
                    closureArgs[1] = context;
                    closureArgs[2] = qualification;
                    closureArgs[3] = point;
                    intValue = Conversions.intValue(manager.manageTransaction(((AroundClosure) new AlertFacadeImpl$GetAlertEventCountTransactionalClosure(closureArgs))
                            .linkClosureAndJoinPoint(69648)));
                } finally {
                    // The finally clause resets the cache on both success and failure, before
                    // commit or rollback is reached.
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(point);
                }
                int result = intValue;
                // Commit receives the boxed result. If commit itself throws an Exception, the
                // catch below also calls rollback for it.
                PluginServiceTransactionHandler.aspectOf().commit(point, Conversions.intObject(intValue));
                return result;
            } catch (Exception e) {
                // Only Exception subclasses trigger rollback. An Error skips this catch, reaches
                // the outer one and is rethrown without a rollback call.
                PluginServiceTransactionHandler.aspectOf().rollback(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the access check: the interceptor receives the proceeding join point and the method's
     * AccessControlledMethod annotation, and proceeding runs the Managed step.
     */
    static final int getAlertEventCountAccessChecked(AlertFacadeImpl impl, CallContext context,
            Qualification qualification, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = qualification;
            closureArgs[3] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$GetAlertEventCountManagedClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            // The cache is keyed only by field. The lookup names the public method and its exact
            // parameter types, so changing that signature breaks it with NoSuchMethodException,
            // which rethrow passes up.
            Annotation annotation = getAlertEventCountAccessAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class
                        .getDeclaredMethod("getAlertEventCount", CallContext.class, Qualification.class)
                        .getAnnotation(AccessControlledMethod.class);
                getAlertEventCountAccessAnnotation = annotation;
            }
            // The interceptor returns Object; it is unboxed here as in the public method.
            return Conversions.intValue(interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost step for registered users. It returns the raw List from AlertService.
     */
    static final List getRegisteredUsersService(AlertFacadeImpl impl, CallContext context, JoinPoint point) {
        try {
            return impl.alertService.getRegisteredUsers(context);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same shape as getAlertEventCountTransactional, with a three-slot array and the
     * registered-users static part.
     */
    static final List getRegisteredUsersTransactional(AlertFacadeImpl impl, CallContext context, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[3];
        closureArgs[0] = impl;
        closureArgs[1] = context;
        closureArgs[2] = point;
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AlertFacadeImpl$GetRegisteredUsersServiceClosure(closureArgs), getRegisteredUsersPart);
    }

    /**
     * Same set, reset, commit and rollback order as getAlertEventCountManaged; the list itself is
     * passed to commit.
     */
    static final List getRegisteredUsersManaged(AlertFacadeImpl impl, CallContext context, JoinPoint point) {
        try {
            try {
                List list;
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(point);
                    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                    Object[] closureArgs = new Object[3];
                    closureArgs[0] = impl;
                    closureArgs[1] = context;
                    closureArgs[2] = point;
                    list = (List) manager.manageTransaction(((AroundClosure) new AlertFacadeImpl$GetRegisteredUsersTransactionalClosure(closureArgs))
                            .linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(point);
                }
                List result = list;
                PluginServiceTransactionHandler.aspectOf().commit(point, list);
                return result;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access check for registered users; proceeding runs getRegisteredUsersManaged.
     */
    static final List getRegisteredUsersAccessChecked(AlertFacadeImpl impl, CallContext context, JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[3];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$GetRegisteredUsersManagedClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = getRegisteredUsersAccessAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class.getDeclaredMethod("getRegisteredUsers", CallContext.class)
                        .getAnnotation(AccessControlledMethod.class);
                getRegisteredUsersAccessAnnotation = annotation;
            }
            return (List) interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost register step. The join point argument is unused, and the call has no result to
     * return.
     */
    static final void registerForAlertsService(AlertFacadeImpl impl, CallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            impl.alertRegService.registerForAlerts(context, connectionInfo);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Spring transaction step for register. It discards the aspect's return value because the
     * method is void.
     */
    static final void registerForAlertsTransactional(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[4];
        closureArgs[0] = impl;
        closureArgs[1] = context;
        closureArgs[2] = info;
        closureArgs[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AlertFacadeImpl$RegisterForAlertsServiceClosure(closureArgs), registerForAlertsPart);
    }

    /**
     * Extra layer found only on the register path: ARTransactionalManager's entry-API handling
     * wraps the Spring transaction step.
     */
    static final void registerForAlertsEntryManaged(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = info;
            closureArgs[3] = point;
            manager.manageEntryApiTransaction(((AroundClosure) new AlertFacadeImpl$RegisterForAlertsTransactionalClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Plugin handling for register. Its transaction manager call wraps the entry-managed step
     * rather than the Spring step directly.
     */
    static final void registerForAlertsManaged(AlertFacadeImpl impl, CallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(point);
                    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                    Object[] closureArgs = new Object[4];
                    closureArgs[0] = impl;
                    closureArgs[1] = context;
                    closureArgs[2] = connectionInfo;
                    closureArgs[3] = point;
                    manager.manageTransaction(((AroundClosure) new AlertFacadeImpl$RegisterForAlertsEntryManagedClosure(closureArgs))
                            .linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(point);
                }
                // Commit is given null because a void operation has no result.
                PluginServiceTransactionHandler.aspectOf().commit(point, null);
                return;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Lets PostTransactionalOpsHandler monitor the managed step. Its position means post-ops
     * handling runs after the access check passes and encloses all transaction handling beneath
     * it.
     */
    static final void registerForAlertsPostOps(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = info;
            closureArgs[3] = point;
            handler.monitor(((AroundClosure) new AlertFacadeImpl$RegisterForAlertsManagedClosure(closureArgs)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access check for register; proceeding runs registerForAlertsPostOps.
     */
    static final void registerForAlertsAccessChecked(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = info;
            closureArgs[3] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$RegisterForAlertsPostOpsClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            // It uses the same lazy reflective caching as the other access steps, looked up on
            // registerForAlerts(CallContext, ConnectionInfo).
            Annotation annotation = registerForAlertsAccessAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class
                        .getDeclaredMethod("registerForAlerts", CallContext.class, ConnectionInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                registerForAlertsAccessAnnotation = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Innermost unregister step, delegating to AlertRegistrationService.
     */
    static final void unregisterForAlertsService(AlertFacadeImpl impl, CallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            impl.alertRegService.unregisterForAlerts(context, connectionInfo);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Spring transaction step for unregister; it uses unregisterForAlertsPart so the aspect
     * resolves this method's read-write attribute.
     */
    static final void unregisterForAlertsTransactional(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[4];
        closureArgs[0] = impl;
        closureArgs[1] = context;
        closureArgs[2] = info;
        closureArgs[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AlertFacadeImpl$UnregisterForAlertsServiceClosure(closureArgs), unregisterForAlertsPart);
    }

    /**
     * Plugin handling for unregister. Unlike the register path, its transaction manager call wraps
     * the Spring step directly.
     */
    static final void unregisterForAlertsManaged(AlertFacadeImpl impl, CallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            try {
                try {
                    PluginServiceTransactionHandler.aspectOf().setCopyCache(point);
                    ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                    Object[] closureArgs = new Object[4];
                    closureArgs[0] = impl;
                    closureArgs[1] = context;
                    closureArgs[2] = connectionInfo;
                    closureArgs[3] = point;
                    manager.manageTransaction(((AroundClosure) new AlertFacadeImpl$UnregisterForAlertsTransactionalClosure(closureArgs))
                            .linkClosureAndJoinPoint(69648));
                } finally {
                    PluginServiceTransactionHandler.aspectOf().resetCopyCache(point);
                }
                // Null commit result, as for register.
                PluginServiceTransactionHandler.aspectOf().commit(point, null);
                return;
            } catch (Exception e) {
                PluginServiceTransactionHandler.aspectOf().rollback(point, e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Post-ops step for unregister, wrapping the managed step.
     */
    static final void unregisterForAlertsPostOps(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        try {
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = info;
            closureArgs[3] = point;
            handler.monitor(((AroundClosure) new AlertFacadeImpl$UnregisterForAlertsManagedClosure(closureArgs)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Access check for unregister; proceeding runs unregisterForAlertsPostOps.
     */
    static final void unregisterForAlertsAccessChecked(AlertFacadeImpl impl, CallContext context, ConnectionInfo info,
            JoinPoint point) {
        try {
            AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
            Object[] closureArgs = new Object[4];
            closureArgs[0] = impl;
            closureArgs[1] = context;
            closureArgs[2] = info;
            closureArgs[3] = point;
            ProceedingJoinPoint proceedingPoint = ((AroundClosure) new AlertFacadeImpl$UnregisterForAlertsPostOpsClosure(closureArgs))
                    .linkClosureAndJoinPoint(69648);
            Annotation annotation = unregisterForAlertsAccessAnnotation;
            if (annotation == null) {
                annotation = AlertFacadeImpl.class
                        .getDeclaredMethod("unregisterForAlerts", CallContext.class, ConnectionInfo.class)
                        .getAnnotation(AccessControlledMethod.class);
                unregisterForAlertsAccessAnnotation = annotation;
            }
            interceptor.monitorFacadeMethod(proceedingPoint, (AccessControlledMethod) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds one method-execution static part per public method. Each signature string gives the
     * method name, declaring type, parameter types and names joined by colons, the declared
     * exception and the return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AlertFacadeImpl.java", AlertFacadeImpl.class);
        getAlertEventCountPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAlertEventCount", "com.zaldetra.arsys.server.facade.impl.AlertFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.qual.Qualification",
                "context:qualification", "com.zaldetra.arsys.domain.etc.ARException", "int"), 58);
        getRegisteredUsersPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRegisteredUsers", "com.zaldetra.arsys.server.facade.impl.AlertFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
                "java.util.List"), 76);
        registerForAlertsPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "registerForAlerts", "com.zaldetra.arsys.server.facade.impl.AlertFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.etc.ConnectionInfo",
                "context:connectionInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 96);
        unregisterForAlertsPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "unregisterForAlerts", "com.zaldetra.arsys.server.facade.impl.AlertFacadeImpl",
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.etc.ConnectionInfo",
                "context:connectionInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 117);
    }

    // Rethrows any throwable without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the same throwable object is thrown as is. At
        // call sites T is inferred as RuntimeException, which lets the static steps throw
        // ARException without declaring it.
        throw (T) thrown;
    }
}
