/*
 * Holds one pending getAll call for around advice; run casts state to the service, a String and
 * the join point for getAll_aroundBody8.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationDataCacheServiceImpl$AjcClosure9 extends AroundClosure {
	public ApplicationDataCacheServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The body's result goes back unchanged.
		return ApplicationDataCacheServiceImpl.getAll_aroundBody8(
				(ApplicationDataCacheServiceImpl) state[0],
				(String) state[1],
				(JoinPoint) state[2]);
	}
}
