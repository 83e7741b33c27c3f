/*
 * Holds one pending get call for around advice; run casts state to the service, two Strings and
 * the join point, in that order, for get_aroundBody6.
 */
package com.zaldetra.arsys.server.rx.services.cache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationDataCacheServiceImpl$AjcClosure7 extends AroundClosure {
	public ApplicationDataCacheServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The looked-up value is passed back unchanged.
		return ApplicationDataCacheServiceImpl.get_aroundBody6(
				(ApplicationDataCacheServiceImpl) state[0],
				(String) state[1],
				(String) state[2],
				(JoinPoint) state[3]);
	}
}
