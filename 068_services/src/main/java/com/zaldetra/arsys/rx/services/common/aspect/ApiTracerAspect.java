package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * 
 * This class defines an aspect for API-layer logging
 *
 */
@Aspect
public class ApiTracerAspect {

	private static final ApiTracerAspect INSTANCE = new ApiTracerAspect();

	/**
	 * Static, so all woven instances share one helper.
	 */
	private static AspectHelper aspectHelper = null;

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static ApiTracerAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	/**
	 * A method to set the aspect helper.
	 */
	public static void setAspectHelper(AspectHelper aspectHelper) {
		ApiTracerAspect.aspectHelper = aspectHelper;
	}

	/**
	 * 
	 * A method to get the aspect helper.
	 * 
	 * @return aspect helper
	 */
	private static AspectHelper getAspectHelper() {
		// Lazy OSGi lookup, cached once found; any failure becomes RxServicesException 8790.
		if (aspectHelper == null) {
			Object serviceInstance;
			try {
				Class<AspectHelper> classInstance = AspectHelper.class;
				BundleContext bundleContext = FrameworkUtil.getBundle(classInstance).getBundleContext();
				ServiceReference serviceReference = bundleContext.getServiceReference(classInstance.getName());
				serviceInstance = bundleContext.getService(serviceReference);
			} catch (Exception ex) {
				throw new RxServicesException(8790, ex);
			}
			aspectHelper = (AspectHelper) serviceInstance;
		}
		return aspectHelper;
	}

	/**
	 * This method is called to perform API logging.
	 * 
	 * @param pjp
	 * @return
	 */
	@Around(value = "anyRestMethod()")
	public Object monitor(ProceedingJoinPoint pjp) {
		Object returnObj = null;

		try {
			returnObj = getAspectHelper().manageApiLogging(pjp);
		} catch (Throwable t) {
			throw t;
		} finally {
			// Runs on every exit, normal or thrown, so an impersonated user set during the call
			// does not outlive it.
			getAspectHelper().releaseImpersonatedUser();
		}

		return returnObj;
	}

	/**
	 * Only GET, PUT, POST and DELETE methods on RestfulResource and its subtypes are traced; other
	 * HTTP methods are not.
	 */
	@Pointcut(value = "execution(@(javax.ws.rs.GET || javax.ws.rs.PUT || javax.ws.rs.POST || javax.ws.rs.DELETE) * com.zaldetra.arsys.rx.services.common.RestfulResource+.*(..))")
	public void anyRestMethod() {
	}
}
