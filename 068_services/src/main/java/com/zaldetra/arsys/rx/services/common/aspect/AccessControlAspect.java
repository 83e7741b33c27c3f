package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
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
* An aspect that manages access control to the methods annotated with ACM
* 
*/
@Aspect
public class AccessControlAspect {

	private static final AccessControlAspect INSTANCE = new AccessControlAspect();

	/**
	 * Static, so every woven instance of this aspect shares one helper, filled by setAspectHelper
	 * or by the first lookup.
	 */
	private static AspectHelper aspectHelper = null;

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static AccessControlAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	/**
	 * A method to set aspect helper.
	 */
	public static void setAspectHelper(AspectHelper aspectHelper) {
		AccessControlAspect.aspectHelper = aspectHelper;
	}

	/**
	 * 
	 * A method to get aspect helper.
	 * 
	 * @return aspect helper
	 */
	private static AspectHelper getAspectHelper() {
		// The helper is fetched from the OSGi registry only while none is set, then cached. Any
		// failure, including a class not loaded from a bundle, becomes RxServicesException 8790.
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

			// This advice never calls proceed itself; the helper decides whether the method runs,
			// and its return value becomes the method's result.
			returnObj = getAspectHelper().manageAccessControl(pjp, acmAnnotation);

		} catch (RxException ex) {
			throw ex;
		}

		return returnObj;
	}

	/**
	 * Binds the annotation instance so its attributes reach the helper.
	 */
	@Pointcut(value = "execution(@com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod * *(..)) && @annotation(acmAnnotation)")
	public void anyAccessControlledMethod(AccessControlledMethod acmAnnotation) {
	}
}
