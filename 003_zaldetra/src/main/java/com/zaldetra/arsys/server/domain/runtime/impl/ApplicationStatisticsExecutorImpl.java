/*
 * Records application statistics through a StatisticsService and runs every call inside layered
 * transaction advice. execute passes through manageTransaction, then manageEntryApiTransaction,
 * then the Spring transaction aspect, and finally executeBody. init takes a shorter route:
 * manageTransaction, the Spring aspect, then initBody. Each layer wraps the next step in one of
 * the AjcClosure classes, carrying its values in an Object array. The static join-point parts must
 * exist before any call, because init, execute and the Spring advice calls all read them.
 * Throwables from the wrappers are rethrown unchanged.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.ApplicationStatisticsExecutor;
import com.zaldetra.arsys.server.domain.scheduler.impl.ApplicationStatisticsSchedulerImpl;
import com.zaldetra.arsys.server.domain.service.StatisticsService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Transactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
public class ApplicationStatisticsExecutorImpl implements ApplicationStatisticsExecutor {

	/**
	 * Static descriptions of init and execute. They are set once in the static block and shared by
	 * every instance.
	 */
	private static JoinPoint.StaticPart initJoinPoint;
	private static JoinPoint.StaticPart executeJoinPoint;

	static {
		// Runs before LOGGER is initialised, which matters only if initJoinPoints ever starts
		// logging.
		initJoinPoints();
	}

	private final static Logger LOGGER = LoggerFactory.getLogger(ApplicationStatisticsExecutorImpl.class);
	
	/**
	 * Receives the scheduler during init and creates the statistics entry during execute.
	 */
	private final StatisticsService statisticsService;

	public ApplicationStatisticsExecutorImpl(StatisticsService statisticsService) {
		this.statisticsService = statisticsService;
	}

	@Override
	public void init(ApplicationStatisticsSchedulerImpl applicationStatisticsSchedulerImpl) throws ARException {
		try {
			// Builds the runtime join point, with this as both the executing object and the target
			// and the scheduler as the single argument.
			JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this, applicationStatisticsSchedulerImpl);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, applicationStatisticsSchedulerImpl, joinPoint };
			// 69648 are the closure flags passed to the join point
			manager.manageTransaction(
					new ApplicationStatisticsExecutorImpl$AjcClosure3(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword only gives the catch block an ending
			// that the language accepts.
			throw sneakyThrow(thrown);
		}
	}

	@EntryApiTransactional(readOnly=false, rollbackFor=ARException.class)
	@Override
	public void execute(CallContext context, String appName) throws ARException {
		try {
			// Same pattern as init, but the join point carries two arguments and the closure leads
			// into the entry-API layer.
			JoinPoint joinPoint = Factory.makeJP(executeJoinPoint, this, this, context, appName);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, context, appName, joinPoint };
			manager.manageTransaction(
					new ApplicationStatisticsExecutorImpl$AjcClosure9(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Passes the scheduler to the service before calling configureApplicationScheduler, so
	 * configuring runs after the service already holds it.
	 */
	static final void initBody(ApplicationStatisticsExecutorImpl target,
			ApplicationStatisticsSchedulerImpl applicationStatisticsSchedulerImpl, JoinPoint joinPoint) {
		try {
			target.statisticsService.setApplicationStatisticsScheduler(applicationStatisticsSchedulerImpl);
			target.statisticsService.configureApplicationScheduler();
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Runs the init body inside the Spring transaction advice.
	static final void initWithTransaction(ApplicationStatisticsExecutorImpl target,
			ApplicationStatisticsSchedulerImpl applicationStatisticsSchedulerImpl, JoinPoint joinPoint) {
		// The singleton Spring annotation transaction aspect supplies the around advice that the
		// class-level @Transactional settings govern.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[] { target, applicationStatisticsSchedulerImpl, joinPoint };
		// The init static part is passed so the advice describes the init method; the closure runs
		// initBody once the advice proceeds.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(target,
				new ApplicationStatisticsExecutorImpl$AjcClosure1(state), initJoinPoint);
	}

	/**
	 * Any other exception still propagates through every layer. Because an ARException is caught
	 * here, the surrounding advice sees a normal return in that case.
	 */
	static final void executeBody(ApplicationStatisticsExecutorImpl target, CallContext context, String appName,
			JoinPoint joinPoint) {
		try {
			target.statisticsService.createApplicationStatisticsEntry(context, appName);
		} catch (ARException e) {
			LOGGER.error(e.getMessage());
			// the error is only logged, not passed on to the caller
		}
	}

	// Runs the execute body inside the Spring transaction advice.
	static final void executeWithTransaction(ApplicationStatisticsExecutorImpl target, CallContext context,
			String appName, JoinPoint joinPoint) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] state = new Object[] { target, context, appName, joinPoint };
		// Uses executeJoinPoint so the advice describes execute; closure 5 runs executeBody when
		// the advice proceeds.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(target,
				new ApplicationStatisticsExecutorImpl$AjcClosure5(state), executeJoinPoint);
	}

	// Wraps the transactional execute call in the entry API transaction handling.
	static final void executeEntryApiTransaction(ApplicationStatisticsExecutorImpl target, CallContext context,
			String appName, JoinPoint joinPoint) {
		try {
			// Uses the same manager singleton as execute, but the entry-API method, and its
			// closure then leads into the Spring advice.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { target, context, appName, joinPoint };
			manager.manageEntryApiTransaction(
					new ApplicationStatisticsExecutorImpl$AjcClosure7(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds both static parts from one Factory tied to this class. For execute, parameter types
	 * and names are colon-separated lists given in matching order.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ApplicationStatisticsExecutorImpl.java", ApplicationStatisticsExecutorImpl.class);
		initJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.runtime.impl.ApplicationStatisticsExecutorImpl",
				"com.zaldetra.arsys.server.domain.scheduler.impl.ApplicationStatisticsSchedulerImpl",
				"applicationStatisticsSchedulerImpl", "com.zaldetra.arsys.domain.etc.ARException", "void"), 34);
		executeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute",
				"com.zaldetra.arsys.server.domain.runtime.impl.ApplicationStatisticsExecutorImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:appName",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 49);
	}

	// Rethrows any throwable without wrapping it, checked ones included.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so nothing is checked. Callers infer T as
		// RuntimeException, which lets checked exceptions such as ARException pass without being
		// declared.
		throw (T) thrown;
	}

}
