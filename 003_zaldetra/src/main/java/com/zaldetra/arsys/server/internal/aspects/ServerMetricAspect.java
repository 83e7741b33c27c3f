/*
 * Times database operations on entry repository methods that carry the metric annotation,
 * recording each duration in one shared Prometheus histogram. The advice hands the call to a
 * helper that checks the context argument, and times the call only when that argument is a call or
 * workflow executor context.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.ServerMetricCollector;

import io.prometheus.client.Histogram;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ServerMetricAspect {

	/**
	 * Registered once with the default Prometheus registry when the class loads; each observation
	 * is labelled by tenant and by the annotation's operation type.
	 */
	private static Histogram dbOperationsHistogram = Histogram.build().name("DB_Operations").help("TIME_TAKEN")
			.labelNames("tenant", "operation").register();

	public void setTenantService(TenantService tenantService) {

	}

	@Around("serverDBMetricAnnotation(acmAnnotation)")
	public Object serverMetricForDBEntry(ProceedingJoinPoint pjp, ServerMetricCollector acmAnnotation) throws Throwable {

		Object returnObj = null;

		returnObj = updateDBMetrics(pjp, acmAnnotation);

		return returnObj;
	}

	/**
	 * Update the metrics for DB operations
	 */
	private Object updateDBMetrics(ProceedingJoinPoint pjp, ServerMetricCollector acmAnnotation) throws Throwable {
		Object returnObj = null;
		Object[] arguments = pjp.getArgs();
		
		Object context = null;
		// contextParamIndex must be a valid index into the arguments, or this access throws before
		// the target runs; null or any other type leaves context null.
		if(arguments[acmAnnotation.contextParamIndex()] instanceof CallContext){
			context = arguments[acmAnnotation.contextParamIndex()];
		}else if(arguments[acmAnnotation.contextParamIndex()] instanceof WorkflowExecutorContext){
			context = arguments[acmAnnotation.contextParamIndex()];
		}

		if (context != null) {
			// The tenant label is always "0", so there is one series per operation type.
			Histogram.Child labels = dbOperationsHistogram.labels("0", acmAnnotation.dbOperationType());
			Histogram.Timer timer = labels.startTimer();
			// Closing the timer in finally records the time even when the call throws.
			try {
				returnObj = pjp.proceed(arguments);
			} finally {
				timer.close();
			}
		} else {
			returnObj = pjp.proceed(arguments);
		}
		return returnObj;
	}

	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.ServerMetricCollector * "
			+ "com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl.*(..)) && @annotation(acmAnnotation)")
	public void serverDBMetricAnnotation(ServerMetricCollector acmAnnotation) {
	}
}
