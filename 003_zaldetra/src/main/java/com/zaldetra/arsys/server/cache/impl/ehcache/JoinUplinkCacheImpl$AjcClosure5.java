/*
 * AspectJ around-closure for invalidateAllJoinUplinks: it takes the instance and join point from
 * state slots 0 and 1, runs the real body and returns null.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JoinUplinkCacheImpl$AjcClosure5 extends AroundClosure {
	public JoinUplinkCacheImpl$AjcClosure5(Object[] args) {
		super(args);

	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		JoinUplinkCacheImpl ajc$this = (JoinUplinkCacheImpl) state[0]; JoinPoint joinPoint = (JoinPoint) state[1];
		JoinUplinkCacheImpl.invalidateAllJoinUplinks_aroundBody4(ajc$this, joinPoint);
		return null;
	}
}
