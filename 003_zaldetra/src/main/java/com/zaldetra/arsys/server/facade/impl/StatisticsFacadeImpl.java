/*
 * Exposes server statistics and object change times, sending each public call through a fixed
 * chain of wrappers before it reaches StatisticsService. Each public method builds a join point
 * from a cached static part and hands a closure to ApiTracer. That closure calls the
 * access-controlled step, which passes the next closure to AccessControlInterceptor, then to
 * ARTransactionalManager, then to the Spring transaction aspect, and finally to the body that
 * calls the service. The closure classes read the facade, the arguments and the join point from an
 * Object array in that index order, so every state array built here must keep that order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.StatisticsService;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Transactional(readOnly = true, rollbackFor=ARException.class)
public class StatisticsFacadeImpl implements StatisticsFacade { 

	/** Flags passed to {@code AroundClosure.linkClosureAndJoinPoint}. */
	private static final int CLOSURE_FLAGS = 69648;

	/**
	 * Set once by the constructor. The static step methods have no this, so they reach the service
	 * through their facade parameter.
	 */
	private final StatisticsService statisticsService;

	/**
	 * Built once in the static initializer and shared by every call. Each public method uses its
	 * static part twice: to make its join point and again in its Spring transactional step.
	 */
	private static JoinPoint.StaticPart serverStatisticsStaticPart;
	private static JoinPoint.StaticPart objectChangeTimesStaticPart;

	// Annotations looked up lazily from the declared methods and cached.
	private static Annotation serverStatisticsAccessControl;
	private static Annotation serverStatisticsTrace;
	private static Annotation objectChangeTimesAccessControl;
	private static Annotation objectChangeTimesTrace;

	static {
		// Runs at class load, so both static parts are non-null before any instance method can
		// build a join point.
		initStaticParts();
	}

	public StatisticsFacadeImpl(StatisticsService statisticsService) {
		this.statisticsService = statisticsService;
	}

	@AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.ValidUser)
	@TraceableApiMethod(logMessage="as user %s, context.getUser()")
	public ServerInfoMap getServerStatistics(CallContext context, List<ServerStatistic> requestedStatistics) throws ARException {
		// Any throwable from the chain, including NoSuchMethodException from the reflective
		// lookup, is rethrown unchanged by sneakyThrow.
		try {
			// The join point records this as both the executing object and the target, followed by
			// the two arguments.
			JoinPoint thisJoinPoint = Factory.makeJP(serverStatisticsStaticPart, this, this, context, requestedStatistics);
			ApiTracer tracer = ApiTracer.aspectOf();
			// Index order matters: StatisticsFacadeImpl$AjcClosure7 reads the facade at 0, the
			// context at 1, the list at 2 and the join point at 3.
			Object[] state = new Object[] { this, context, requestedStatistics, thisJoinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new StatisticsFacadeImpl$AjcClosure7(state)
					.linkClosureAndJoinPoint(CLOSURE_FLAGS);
			// On the first call the cache is null, so the TraceableApiMethod annotation is read by
			// reflection from getServerStatistics(CallContext, List) and stored; later calls reuse
			// it. Renaming the method or changing its parameters breaks this lookup.
			Annotation annotation = serverStatisticsTrace;
			if (annotation == null) {
				annotation = StatisticsFacadeImpl.class
						.getDeclaredMethod("getServerStatistics", CallContext.class, List.class)
						.getAnnotation(TraceableApiMethod.class);
				serverStatisticsTrace = annotation;
			}
			// Tracing is the outermost layer. monitor receives the closure and the annotation, and
			// proceeding through the closure continues with serverStatisticsAccessControlled.
			return (ServerInfoMap) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.ValidUser)
	@TraceableApiMethod(logMessage="as user %s, (context.getUser() != null ? context.getUser() : \"\")")
	public Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(CallContext context) {
		try {
			// A single-argument join point, matching the one-parameter signature recorded in
			// objectChangeTimesStaticPart.
			JoinPoint thisJoinPoint = Factory.makeJP(objectChangeTimesStaticPart, this, this, context);
			ApiTracer tracer = ApiTracer.aspectOf();
			// Three slots, facade, context and join point, the layout
			// StatisticsFacadeImpl$AjcClosure15 expects.
			Object[] state = new Object[] { this, context, thisJoinPoint };
			ProceedingJoinPoint proceedingJoinPoint = new StatisticsFacadeImpl$AjcClosure15(state)
					.linkClosureAndJoinPoint(CLOSURE_FLAGS);
			Annotation annotation = objectChangeTimesTrace;
			if (annotation == null) {
				annotation = StatisticsFacadeImpl.class
						.getDeclaredMethod("getObjectChangeTimes", CallContext.class)
						.getAnnotation(TraceableApiMethod.class);
				objectChangeTimesTrace = annotation;
			}
			// The cast is unchecked; the map itself comes from
			// StatisticsService.getObjectChangeTimes through the inner layers.
			return (Map) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			// Checked exceptions pass through here even though this method declares none.
			throw sneakyThrow(thrown);
		}
	}

	/** Innermost step of {@link #getServerStatistics}: calls the service. */
	static final ServerInfoMap serverStatisticsBody(StatisticsFacadeImpl facade, CallContext context,
			List requestedStatistics, JoinPoint thisJoinPoint) {
		try {
			// The only point where the statistics chain reaches the service; the join point
			// parameter is carried along but not used.
			return facade.statisticsService.getServerStatistics(context, requestedStatistics);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Runs {@link #serverStatisticsBody} inside the Spring transaction aspect. */
	static final ServerInfoMap serverStatisticsTransactional(StatisticsFacadeImpl facade, CallContext context,
			List requestedStatistics, JoinPoint thisJoinPoint) {
		// Spring's around advice receives the facade, a closure over the body and the static part.
		// The class-level @Transactional settings, read-only with rollback on ARException, govern
		// this call.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// StatisticsFacadeImpl$AjcClosure1 takes the facade from its run argument, but slots 1 to
		// 3 must still hold the context, the list and the join point.
		Object[] state = new Object[] { facade, context, requestedStatistics, thisJoinPoint };
		return (ServerInfoMap) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new StatisticsFacadeImpl$AjcClosure1(state), serverStatisticsStaticPart);
	}

	/** Runs {@link #serverStatisticsTransactional} inside the AR transaction manager. */
	static final ServerInfoMap serverStatisticsManaged(StatisticsFacadeImpl facade, CallContext context,
			List requestedStatistics, JoinPoint thisJoinPoint) {
		try {
			// The manager gets a closure whose run calls serverStatisticsTransactional, so the
			// Spring transaction opens inside whatever the manager sets up around it.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { facade, context, requestedStatistics, thisJoinPoint };
			return (ServerInfoMap) manager.manageTransaction(new StatisticsFacadeImpl$AjcClosure3(state)
					.linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Runs {@link #serverStatisticsManaged} after the access control check. */
	static final ServerInfoMap serverStatisticsAccessControlled(StatisticsFacadeImpl facade, CallContext context,
			List requestedStatistics, JoinPoint thisJoinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] state = new Object[] { facade, context, requestedStatistics, thisJoinPoint };
			// When the interceptor proceeds, this closure continues into serverStatisticsManaged.
			ProceedingJoinPoint proceedingJoinPoint = new StatisticsFacadeImpl$AjcClosure5(state)
					.linkClosureAndJoinPoint(CLOSURE_FLAGS);
			// Lazily cached like the trace annotation, but this one is the AccessControlledMethod
			// annotation taken from the same public method.
			Annotation annotation = serverStatisticsAccessControl;
			if (annotation == null) {
				annotation = StatisticsFacadeImpl.class
						.getDeclaredMethod("getServerStatistics", CallContext.class, List.class)
						.getAnnotation(AccessControlledMethod.class);
				serverStatisticsAccessControl = annotation;
			}
			// The interceptor receives the annotation carrying authorization level ValidUser along
			// with the closure to the transactional layers.
			return (ServerInfoMap) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Innermost step of {@link #getObjectChangeTimes}: calls the service. */
	static final Map objectChangeTimesBody(StatisticsFacadeImpl facade, CallContext context,
			JoinPoint thisJoinPoint) {
		// Unlike serverStatisticsBody this method has no try block, so any unchecked exception
		// from the service simply propagates.
		return facade.statisticsService.getObjectChangeTimes(context);
	}

	/** Runs {@link #objectChangeTimesBody} inside the Spring transaction aspect. */
	static final Map objectChangeTimesTransactional(StatisticsFacadeImpl facade, CallContext context,
			JoinPoint thisJoinPoint) {
		// Uses the same Spring advice method as the statistics chain, here with
		// objectChangeTimesStaticPart.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slot 0 is filled, but StatisticsFacadeImpl$AjcClosure9 takes the facade from its run
		// argument instead.
		Object[] state = new Object[] { facade, context, thisJoinPoint };
		return (Map) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new StatisticsFacadeImpl$AjcClosure9(state), objectChangeTimesStaticPart);
	}

	/** Runs {@link #objectChangeTimesTransactional} inside the AR transaction manager. */
	static final Map objectChangeTimesManaged(StatisticsFacadeImpl facade, CallContext context,
			JoinPoint thisJoinPoint) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { facade, context, thisJoinPoint };
			// The manager proceeds into objectChangeTimesTransactional by way of
			// StatisticsFacadeImpl$AjcClosure11.
			return (Map) manager.manageTransaction(new StatisticsFacadeImpl$AjcClosure11(state)
					.linkClosureAndJoinPoint(CLOSURE_FLAGS));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/** Runs {@link #objectChangeTimesManaged} after the access control check. */
	static final Map objectChangeTimesAccessControlled(StatisticsFacadeImpl facade, CallContext context,
			JoinPoint thisJoinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			Object[] state = new Object[] { facade, context, thisJoinPoint };
			// Proceeding through this closure continues into objectChangeTimesManaged.
			ProceedingJoinPoint proceedingJoinPoint = new StatisticsFacadeImpl$AjcClosure13(state)
					.linkClosureAndJoinPoint(CLOSURE_FLAGS);
			// The first call reads AccessControlledMethod from getObjectChangeTimes(CallContext)
			// by reflection and caches it; later calls reuse the cached value.
			Annotation annotation = objectChangeTimesAccessControl;
			if (annotation == null) {
				annotation = StatisticsFacadeImpl.class
						.getDeclaredMethod("getObjectChangeTimes", CallContext.class)
						.getAnnotation(AccessControlledMethod.class);
				objectChangeTimesAccessControl = annotation;
			}
			// The annotation passed here carries authorization level ValidUser.
			return (Map) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static void initStaticParts() {
		// The file name and the class given here identify the source of both join points.
		Factory factory = new Factory("StatisticsFacadeImpl.java", StatisticsFacadeImpl.class);
		// The signature strings give the modifiers, name, declaring type, parameter types and
		// names, thrown types and return type; for getServerStatistics they list ARException as
		// the thrown type and ServerInfoMap as the return type.
		serverStatisticsStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getServerStatistics",
				"com.zaldetra.arsys.server.facade.impl.StatisticsFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.util.List", "context:requestedStatistics",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.etc.ServerInfoMap"), 36);
		// getObjectChangeTimes is described with an empty thrown-types string, matching its
		// declaration, which throws nothing.
		objectChangeTimesStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getObjectChangeTimes",
				"com.zaldetra.arsys.server.facade.impl.StatisticsFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "", "java.util.Map"), 44);
	}

	/** Rethrows any throwable without wrapping it, checked or not. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException and the cast is erased, so no
		// ClassCastException occurs and a checked exception leaves unwrapped. The method never
		// returns; callers write throw sneakyThrow(...) so the compiler sees that the branch ends.
		throw (T) thrown;
	}

}
