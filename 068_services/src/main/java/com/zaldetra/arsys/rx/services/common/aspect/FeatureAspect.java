/*
 * Guards every method annotated with Feature: before it runs, the feature service is asked whether
 * the annotation's feature id is enabled, and the call is refused with error 9875 if it is not.
 * The service is fetched from the OSGi registry on first use unless one was set beforehand, and is
 * then kept on the single instance that aspectOf returns.
 */
package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

@Aspect
public class FeatureAspect {

	private static final FeatureAspect INSTANCE = new FeatureAspect();

	/**
	 * An instance field, not static, so a service set through setFeatureService only takes effect
	 * when set on the instance that aspectOf returns.
	 */
	private FeatureService featureService;

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static FeatureAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	/**
	 * The feature service is fetched from the OSGi registry while none is set, then kept.
	 */
	private FeatureService getFeatureService() {
		if (featureService == null) {
			try {
				BundleContext bundleContext = FrameworkUtil.getBundle(FeatureService.class).getBundleContext();
				ServiceReference<?> serviceReference = bundleContext.getServiceReference(FeatureService.class.getName());
				featureService = (FeatureService) bundleContext.getService(serviceReference);
			} catch (Exception ex) {
				// A failed lookup, such as a missing bundle or service, surfaces as error 8790 and
				// leaves the field null, so the next call tries again.
				throw new RxServicesException(8790, ex);
			}
		}
		return featureService;
	}

	@Around(value = "anyRestFulResourceOrRxServiceMethod(featureAnnotation)")
	public Object checkFeatureEnabled(ProceedingJoinPoint pjp, Feature featureAnnotation) {
		Object returnObj = null;

		String featureId = featureAnnotation.featureId();

		boolean isFeatureEnabled = false;

		try {
			// With a null id the target method is not run and null is returned.
			if (featureId != null) {
				isFeatureEnabled = this.getFeatureService().isFeatureEnabled(featureId);
				if (!isFeatureEnabled) {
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
