/*
 * Holds one pending deleteAll call for around advice; run casts state to the service, a String and
 * the join point and hands them to deleteAll_aroundBody10.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationDataCacheServiceImpl$AjcClosure11 extends AroundClosure {
	public ApplicationDataCacheServiceImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ApplicationDataCacheServiceImpl.deleteAll_aroundBody10(
				(ApplicationDataCacheServiceImpl) state[0],
				(String) state[1],
				(JoinPoint) state[2]);
		// The caller of run always receives null here.
		return null;
	}
}
