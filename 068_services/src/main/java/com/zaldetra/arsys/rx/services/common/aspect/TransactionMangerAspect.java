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

/**
 * Transaction management aspect: runs the methods annotated with RxInstanceTransactional or
 * RxDefinitionTransactional in a transaction of the matching store. The platform's AspectHelper
 * opens and ends the transactions. Woven code gets the aspect's one instance from aspectOf().
 */
@Aspect
public class TransactionMangerAspect {

	private static final TransactionMangerAspect INSTANCE = new TransactionMangerAspect();

	/**
	 * Static, so all woven instances share one helper.
	 */
	private static AspectHelper aspectHelper = null;

	/**
	 * @return the one instance of this aspect
	 */
	public static TransactionMangerAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	public static void setAspectHelper(AspectHelper aspectHelper) {
		TransactionMangerAspect.aspectHelper = aspectHelper;
	}

	private static AspectHelper getAspectHelper() {
		// Fetched from the OSGi registry only while none is set, then cached. Any failure becomes
		// RxServicesException 8790.
		if (aspectHelper == null) {
			try {
				Class<AspectHelper> classInstance = AspectHelper.class;
				BundleContext bundleContext = FrameworkUtil.getBundle(classInstance).getBundleContext();
				ServiceReference<?> serviceReference = bundleContext.getServiceReference(classInstance.getName());
				aspectHelper = (AspectHelper) bundleContext.getService(serviceReference);
			} catch (Exception ex) {
				throw new RxServicesException(8790, ex);
			}
		}
		return aspectHelper;
	}

	@Pointcut(value = "execution(@com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional * *(..))")
	public void anyRxInstanceTransactionalMethod() {
	}

	@Pointcut(value = "execution(@com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional * *(..))")
	public void anyRxDefinitionTransactionalMethod() {
	}

	/**
	 * Runs the method in a transaction of the instance store.
	 */
	@Around(value = "anyRxInstanceTransactionalMethod()")
	public Object manageRxInstanceTransaction(ProceedingJoinPoint pjp) {
		try {
			return getAspectHelper().manageRxInstanceTransaction(pjp);
		} catch (RxException ex) {
			throw ex;
		}
	}

	/**
	 * Runs the method in a transaction of the definition store.
	 */
	@Around(value = "anyRxDefinitionTransactionalMethod()")
	public Object manageRxDefinitionTransaction(ProceedingJoinPoint pjp) {
		try {
			return getAspectHelper().manageRxDefinitionTransaction(pjp);
		} catch (RxException ex) {
			throw ex;
		}
	}
}
