package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * 
 * An aspect that traces calls to public methods of Service types outside the
 * com.zaldetra.arsys.rx.services packages
 * 
 */
@Aspect
public class ServiceTracerAspect {

	private static final ServiceTracerAspect INSTANCE = new ServiceTracerAspect();

	/**
	 * Static, so all woven instances share one helper.
	 */
	private static AspectHelper aspectHelper = null;

	/**
	 * @return the one instance of this aspect, which woven code calls monitor on
	 */
	public static ServiceTracerAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	/**
	 * A method to set aspect helper
	 */
	public static void setAspectHelper(AspectHelper aspectHelper) {
		ServiceTracerAspect.aspectHelper = aspectHelper;
	}

	/**
	 * This method is called instead of wherever any public method of the classes
	 * extending Service is called.
	 * 
	 * @param pjp
	 * @return
	 * @throws RxException
	 */
	@Around(value = "anyServiceMethod()")
	public Object monitor(ProceedingJoinPoint pjp) {
		Object returnObj = null;

		try {
			// With no helper the method runs untraced. The second getAspectHelper call returns the
			// instance cached by the first.
			if (getAspectHelper() == null) {
				returnObj = pjp.proceed();
			} else {
				returnObj = getAspectHelper().manageServiceMethodLogging(pjp);
			}
		} catch (Throwable th) {
			// Equivalent to instanceof: RxException and its subtypes are rethrown unchanged.
			// Everything else, including other runtime exceptions and Errors, becomes 8790.
			if (RxException.class.isAssignableFrom(th.getClass())) {
				throw (RxException) th;
			}
			throw new RxServicesException(8790, th);
		}

		return returnObj;
	}

	/**
	 * 
	 * A method to retrieve aspect helper.
	 * 
	 * @return
	 */
	private static AspectHelper getAspectHelper() {
		// A class outside any bundle leaves the helper null, so the lookup is retried on every
		// call. Other lookup failures become 8790.
		if (aspectHelper == null) {
			Object serviceInstance = null;

			try {
				Class<AspectHelper> classInstance = AspectHelper.class;
				Bundle bundle = FrameworkUtil.getBundle(classInstance);
				if (bundle != null) {
					BundleContext bundleContext = bundle.getBundleContext();
					ServiceReference serviceReference = bundleContext.getServiceReference(classInstance.getName());
					serviceInstance = bundleContext.getService(serviceReference);
				}
			} catch (Exception ex) {
				throw new RxServicesException(8790, ex);
			}
			aspectHelper = (AspectHelper) serviceInstance;
		}
		return aspectHelper;
	}

	/**
	 * This is a method to define a pointcut that matches all public methods of
	 * all types (except types from com.zaldetra.arsys.rx.services*.* packages) that
	 * extend Service class
	 */
	@Pointcut(value = "!within(com.zaldetra.arsys.rx.services..*) && execution(public * com.zaldetra.arsys.rx.services.common.Service+.*(..))")
	public void anyServiceMethod() {
	}
}
