package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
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
 * Design call management aspect
 * 
 */
@Aspect
public class DesignCallAspect {

	private static final DesignCallAspect INSTANCE = new DesignCallAspect();

	/**
	 * Static, so all woven instances share one helper.
	 */
	private static AspectHelper aspectHelper = null;

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static DesignCallAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	/**
	 * A method to set aspect helper.
	 */
	public static void setAspectHelper(AspectHelper aspectHelper) {
		DesignCallAspect.aspectHelper = aspectHelper;
	}

	/**
	 * 
	 * This is a method to get the aspect helper.
	 * 
	 * @return aspect helper
	 */
	private static AspectHelper getAspectHelper() {
		// Unlike the other lookups, a class outside any bundle leaves the helper null instead of
		// failing, and the lookup is retried on every call.
		if (aspectHelper == null) {

			try {
				Class<AspectHelper> classInstance = AspectHelper.class;
				Bundle bundle = FrameworkUtil.getBundle(classInstance);
				if (bundle != null) {
					BundleContext bundleContext = bundle.getBundleContext();
					ServiceReference serviceReference = bundleContext.getServiceReference(classInstance.getName());
					aspectHelper = (AspectHelper) bundleContext.getService(serviceReference);
				}
			} catch (Exception ex) {
				throw new RxServicesException(8790, ex);
			}
		}

		return aspectHelper;
	}

	/**
	 * This method is called in place of whenever the method annotated with ACM
	 * is called.
	 * 
	 * @param pjp
	 * @param acmAnnotation
	 * @return
	 */
	@Around(value = "anyAccessControlledMethod(acmAnnotation)")
	public Object monitorMethod(ProceedingJoinPoint pjp, AccessControlledMethod acmAnnotation) {
		Object returnObj = null;

		try {
			AspectHelper helper = getAspectHelper();
			// Without a helper the method runs directly, with no design call handling.
			if (helper == null) {
				returnObj = pjp.proceed();
			} else {
				returnObj = helper.manageDesignCall(pjp, acmAnnotation);
			}

		} catch (RuntimeException ex) {
			throw ex;
		} catch (Throwable th) {
			throw new RxServicesException(8790, th);
		}

		return returnObj;
	}

	/**
	 * Same match as AccessControlAspect; precedence places this advice outside it.
	 */
	@Pointcut(value = "execution(@com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod * *(..)) && @annotation(acmAnnotation)")
	public void anyAccessControlledMethod(AccessControlledMethod acmAnnotation) {
	}
}
