/*
 * AspectJ around-closure for removeJoinUplinks that unpacks the captured state, runs the real
 * method body and returns null because the body is void.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class JoinUplinkCacheImpl$AjcClosure7 extends AroundClosure {
	public JoinUplinkCacheImpl$AjcClosure7(Object[] args) {
		super(args);

	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot order (instance, form name, boxed overlay group, join point) must match the state
		// array built in removeJoinUplinks.
		JoinUplinkCacheImpl ajc$this = (JoinUplinkCacheImpl) state[0]; String formName = (String) state[1]; int
				overlayGroup = Conversions.intValue(state[2]); JoinPoint joinPoint = (JoinPoint) state[3];
		JoinUplinkCacheImpl.removeJoinUplinks_aroundBody6(ajc$this, formName,
				overlayGroup, joinPoint);
		return null;
	}
}
