/*
 * Wraps every method annotated with PromoteRestrictedAdminAccess by handing its join point to the
 * aspect helper's manageRestrictedAccess, which therefore decides whether and how the method
 * proceeds. The helper is fetched from the OSGi registry on first use unless set beforehand.
 */
package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.internal.RxServicesException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

@Aspect
public class RestrictedAdminAccessAspect {

	/**
	 * Held per aspect instance rather than statically, and this class has no aspectOf.
	 */
	private AspectHelper aspectHelper;

	public void setAspectHelper(AspectHelper rasAspectHelper) {
		this.aspectHelper = rasAspectHelper;
	}

	private AspectHelper getAspectHelper() {
		if (aspectHelper == null) {
			Object serviceInstance;
			try {
				Class<AspectHelper> classInstance = AspectHelper.class;
				BundleContext bundleContext = FrameworkUtil.getBundle(classInstance).getBundleContext();
				ServiceReference serviceReference = bundleContext.getServiceReference(classInstance.getName());
				serviceInstance = bundleContext.getService(serviceReference);
			} catch (Exception ex) {
				// Lookup failures become error 8790 and leave the field null, so the lookup is
				// retried on the next call.
				throw new RxServicesException(8790, ex);
			}
			aspectHelper = (AspectHelper) serviceInstance;
		}
		return aspectHelper;
	}

	/**
	 * This method is called to provide RestrictedAdminAccess to the Api.
	 * 
	 * @param pjp
	 * @return
	 */
	@Around(value = "provideRestrictedAdminAccess()")
	public Object retrieveFriendBundleDetails(ProceedingJoinPoint pjp) {
		Object returnObj = null;
		try {
			returnObj = getAspectHelper().manageRestrictedAccess(pjp);
		} catch (RxException ex) {
			throw ex;
		} catch (Throwable th) {
			throw new RxServicesException(8790, th);
		}

		return returnObj;
	}

	@Pointcut(value = "execution(@com.zaldetra.arsys.rx.services.common.annotation.PromoteRestrictedAdminAccess * *(..))")
	public void provideRestrictedAdminAccess() {
	}
}
