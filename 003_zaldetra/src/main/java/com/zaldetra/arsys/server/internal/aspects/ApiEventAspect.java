package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.extension.ExtensionService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Aspect to notify external API users
 *
 *
 */
@Aspect
public class ApiEventAspect {

	private static final ApiEventAspect INSTANCE = new ApiEventAspect();

	/**
	 * @return the one instance of this aspect, on which the woven code calls the advice
	 */
	public static ApiEventAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}
	/*
	 * Extension service that is notified of API calls; assigned through the setter.
	 */
	private ExtensionService extensionService;
	private ObjectVersionService objectVersionService;
	//use a thread-local variable to track the number of API method calls in progress.
	private ThreadLocal<Integer> threadLocal = new ThreadLocal<Integer>();

	public void setExtensionService(ExtensionService extensionService) {
		this.extensionService = extensionService;
	}

	/*
	 * This aspect is a singleton, so the extension service reference has to be
	 * released explicitly.
	 */
	public void destroy() {
		this.extensionService = null;
	}

	/**
	 * Start is sent before proceed and end in finally, so the depth counter drops even when the
	 * call throws.
	 */
	@Around("anyApiMethod()")
	public Object apiMethod(ProceedingJoinPoint pjp) throws Throwable {
		Object ret = null;

		notifyStartApi(pjp);
		try {
			ret = pjp.proceed();
			// Runs only on normal return, and on nested calls as well, since it is not gated on
			// depth.
			getObjectVersionService().versionControlTaskPostOp(false, null);
		} finally {
			notifyEndApi(pjp);
		}
		return ret;
	}

	private void notifyStartApi(ProceedingJoinPoint pjp) {
		// Per-thread depth means nested API calls notify only at the outermost. Example: outer
		// enters at 1 (start sent), inner reaches 2, returns to 1, outer exit reaches 0 (end
		// sent).
		Integer apiCallDepth = threadLocal.get();
		if (apiCallDepth == null) {
			apiCallDepth = new Integer(0);
		}
		++apiCallDepth;

		threadLocal.set(apiCallDepth);

		//notify external users for only the shallowest (first) depth.
		if (apiCallDepth == 1) {
			String apiName = pjp.getSignature().getName();

			// Before the setter or after destroy this is null, so notification is skipped but
			// depth is still counted.
			if (extensionService != null) {
				extensionService.notifyApiCallStart(apiName);
			}
		}
	}

	private void notifyEndApi(ProceedingJoinPoint pjp) {
		Integer apiCallDepth = threadLocal.get();

		// No entry was recorded on this thread, so there is nothing to decrement.
		if (apiCallDepth == null) {
			return;
		} else {
			--apiCallDepth;

			threadLocal.set(apiCallDepth);
		}

		//notify external users for only when returning from the shallowest (first) depth.
		if (apiCallDepth == 0) {
			String apiName = pjp.getSignature().getName();

			if (extensionService != null) {
				extensionService.notifyApiCallEnd(apiName);
			}
		}
	}
	
	private ObjectVersionService getObjectVersionService() {
		// lazily initialized on first use.
		if (objectVersionService == null) {
				objectVersionService = (ObjectVersionService) ContextFactory.createSpringBean("objectVersionService");
		}

		return objectVersionService;
	}

	@Pointcut("(execution( public * com.zaldetra.arsys.server.extension.internalApi.impl.ApiBaseImpl.*(..))) || "
			+ "(execution( public * com.zaldetra.arsys.server.extension.internalApi.impl.ApiImpl.*(..)))")
	public void anyApiMethod() {
	}
}
