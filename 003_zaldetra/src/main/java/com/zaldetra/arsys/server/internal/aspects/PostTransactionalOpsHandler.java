/*
 * Runs a method marked PostTransactionalOps and then flushes the work the call queued: deferred
 * SQL statements, the event log and enum field values for the forms marked for recomputation. The
 * around advice finds the call's CallContext among the arguments and hands it to the public
 * monitor, which can also be called directly with proceed set to false to flush without running
 * any join point. Whether the call succeeds or fails, the queued events, deferred SQLs, form ids
 * and the thread's changeable attribute holder are cleared afterwards. init must supply the three
 * services before any advised method runs.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.Transport;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.server.domain.enumfields.EnumFieldService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class PostTransactionalOpsHandler {

	private static final PostTransactionalOpsHandler INSTANCE = new PostTransactionalOpsHandler();

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static PostTransactionalOpsHandler aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	private EventHandlingService eventHandlingService;

	private DeferredSQLService sqlService;
	
	private EnumFieldService enumFieldService;

	/**
	 * Must be called before any advised method runs, since monitor uses all three services without
	 * null checks.
	 */
	public void init(final EventHandlingService eventHandlingService,
			final DeferredSQLService ddlService, final EnumFieldService enumFieldServiceRef) {
		this.eventHandlingService = eventHandlingService;
		this.sqlService = ddlService;
		this.enumFieldService = enumFieldServiceRef;
	}

	/**
	 * Method to release any resources held by this aspect which need explicit
	 * release.
	 */
	public void destroy(){
		this.eventHandlingService = null;
		this.sqlService = null;
	}

	@Around("anyPostTransactionalOpsMethod()")
	public Object monitor(final ProceedingJoinPoint pjp) throws Throwable {
		final Object[] args = pjp.getArgs();
		final CallContext callContext = ParameterLocator.locateCallContext(args);
		return monitor(callContext, pjp, true);
	}

	/**
	 * With proceed false, pjp is never used and the method returns null after flushing and
	 * clearing.
	 */
	public Object monitor(final CallContext callContext,
			final ProceedingJoinPoint pjp, boolean proceed) throws Throwable {
		Object retVal = null;
		try {
			if (proceed) {
				final Object[] args = pjp.getArgs();
				retVal = pjp.proceed(args);
			}
			// deferred sql, event log writing and enum field computation
			// execute unless the call runs within a bulk entry transaction
			if  ((!proceed)
					|| ((proceed && ((callContext != null) &&  (!callContext.getTransport().equals(Transport.REST))) && !callContext
							.isWithinBulkEntryTransaction()))
					|| ((callContext == null) || (!callContext
							.isWithinBulkEntryTransaction()))) {
				this.sqlService.executeDeferredSQLs();
				this.eventHandlingService.writeEventLog();
				this.enumFieldService.computeEnumFieldValues(MetadataDefImpl.getFormIdsToRecomputeForEnumFields());
			}
		} catch (Throwable e) {
			throw e;
		} finally {
			// Cleared in every case, so if the advised call throws, the queued SQLs, events and
			// form ids are dropped without being executed and the next call on the thread starts
			// with nothing queued.
			MetadataDefImpl.removeFormIdsToRecomputeForEnumFields();
			this.eventHandlingService.clearEventList();
			this.sqlService.clearDeferredSQLs();
			ThreadLocalStorage.removeChangeableAttrHolder();
		}
		return retVal;
	}

	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps * *(..)) ")
	public void anyPostTransactionalOpsMethod() {
		// Intentionally empty
	}
}
