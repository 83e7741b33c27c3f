/*
 * Holds one pending removeAllInTransaction call for around advice: state carries the service, an
 * ApplicationDataCache and the join point, and run passes them to
 * removeAllInTransaction_aroundBody12.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import com.zaldetra.arsys.server.cache.ApplicationDataCache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationDataCacheServiceImpl$AjcClosure13 extends AroundClosure {
	public ApplicationDataCacheServiceImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	/**
	 * Declares Throwable, so a checked exception from the body reaches the caller of run as it is.
	 */
	public Object run(Object[] args) throws Throwable {
		Object[] state = super.state;
		ApplicationDataCacheServiceImpl.removeAllInTransaction_aroundBody12(
				(ApplicationDataCacheServiceImpl) state[0],
				(ApplicationDataCache) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
