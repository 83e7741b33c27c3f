/*
 * AspectJ around-closure for getJoinUplinks: run reads the instance, form name, overlay group
 * array and join point from the captured state array, in that order, and returns whatever the real
 * method body returns.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JoinUplinkCacheImpl$AjcClosure1 extends AroundClosure {
	public JoinUplinkCacheImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		JoinUplinkCacheImpl ajc$this = (JoinUplinkCacheImpl) state[0]; String formName = (String) state[1]; int[]
				overlayGroups = (int[]) state[2]; JoinPoint joinPoint = (JoinPoint) state[3];
		return JoinUplinkCacheImpl.getJoinUplinks_aroundBody0(ajc$this, formName, overlayGroups, joinPoint);
	}
}
