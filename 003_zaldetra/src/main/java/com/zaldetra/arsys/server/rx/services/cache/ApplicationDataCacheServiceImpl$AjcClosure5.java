/*
 * Holds one pending delete call for around advice; run casts state to the service, two Strings and
 * the join point, in that order, for delete_aroundBody4.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationDataCacheServiceImpl$AjcClosure5 extends AroundClosure {
	public ApplicationDataCacheServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ApplicationDataCacheServiceImpl.delete_aroundBody4(
				(ApplicationDataCacheServiceImpl) state[0],
				(String) state[1],
				(String) state[2],
				(JoinPoint) state[3]);
		// Always answers null.
		return null;
	}
}
