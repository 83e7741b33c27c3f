package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * The feature service is per instance and must be set before the first advised call.
 */
@Aspect
public class FeatureAspect {

	private FeatureService featureService;

	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	/**
	 * Innermost by precedence, so the outer aspects still run for a method whose feature is
	 * disabled.
	 */
	@Around(value = "anyRestFulResourceOrRxServiceMethod(featureAnnotation)")
	public Object checkFeatureEnabled(ProceedingJoinPoint pjp, Feature featureAnnotation) {
		Object returnObj = null;

		String featureId = featureAnnotation.featureId();

		boolean isFeatureEnabled = false;

		try {
			if (featureId != null) {
				isFeatureEnabled = this.featureService.isFeatureEnabled(featureId);
				if (!isFeatureEnabled) {
					// Refuses before the method body runs, passing the feature id with the error.
					throw new RxServicesException(9875, featureId);
				}
				returnObj = pjp.proceed();
			}
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Throwable th) {
			throw new RxServicesException(8790, th);
		}

		return returnObj;
	}

	@Pointcut(value = "execution(@com.zaldetra.arsys.rx.services.common.annotation.Feature * *(..)) && @annotation(featureAnnotation)")
	public void anyRestFulResourceOrRxServiceMethod(Feature featureAnnotation) {
	}
}
