package com.zaldetra.arsys.rx.services.common.aspect;

import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxTransactional;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Interface to handle the transaction and service hosts.
 * 
 */
public interface AspectHelper {

	/**
	 * 
	 * An abstract method to handle access control.
	 * 
	 * @param pjp
	 * @param acmAnnotation
	 * @return
	 */
	public Object manageAccessControl(ProceedingJoinPoint pjp, AccessControlledMethod acmAnnotation);

	/**
	 * An abstract method to manage transactions.
	 * 
	 * @param pjp
	 * @return
	 */
	public Object manageTransaction(final ProceedingJoinPoint pjp);

	/**
	 * Manages the transaction of a method annotated with RxTransactional in a single tenant.
	 */
	public Object manageSingleTenantTransaction(final ProceedingJoinPoint pjp, final RxTransactional transactional);

	/**
	 * As with manageTransaction, the value returned becomes the advised method's result, so the
	 * join point must be proceeded for the method body to run.
	 */
	public Object manageRxDefinitionTransaction(final ProceedingJoinPoint pjp);

	public Object manageRxInstanceTransaction(final ProceedingJoinPoint pjp);
	
	/**
	 * An abstract method to manage design calls.
	 * 
	 * @param pjp
	 * @return
	 */
	public Object manageDesignCall(final ProceedingJoinPoint pjp, AccessControlledMethod acmAnnotation);

	/**
	 * An abstract method to manage service method Logging.
	 * 
	 * @param pjp
	 * @return
	 */
	public Object manageServiceMethodLogging(final ProceedingJoinPoint pjp);	

	/**
	 * An abstract method to manage API logging.
	 * 
	 * @param pjp
	 * @return
	 */
	public Object manageApiLogging(final ProceedingJoinPoint pjp);
   
	/**
	 * An abstract method to release the impersonated user.
	 * 
	 */
	public void releaseImpersonatedUser();


	/**
	 * Called by RestrictedAdminAccessAspect with only the join point; the implementation must call
	 * pjp.proceed() for the annotated method to run.
	 */
	public Object manageRestrictedAccess(final ProceedingJoinPoint pjp);
    
}
