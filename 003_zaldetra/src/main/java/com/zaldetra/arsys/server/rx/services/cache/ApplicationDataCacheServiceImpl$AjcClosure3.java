/*
 * Holds one pending update call for around advice; state carries the service, a String key, a
 * Cacheable and the join point, and run passes them to update_aroundBody2.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import com.zaldetra.arsys.rx.services.cache.Cacheable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationDataCacheServiceImpl$AjcClosure3 extends AroundClosure {
	public ApplicationDataCacheServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ApplicationDataCacheServiceImpl.update_aroundBody2(
				(ApplicationDataCacheServiceImpl) state[0],
				(String) state[1],
				(Cacheable) state[2],
				(JoinPoint) state[3]);
		// Answers null, so no result of an update reaches the advice.
		return null;
	}
}
