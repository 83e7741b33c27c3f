/*
 * AspectJ around-closure for setJoinUplinks that unpacks the captured state and runs the real
 * method body.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class JoinUplinkCacheImpl$AjcClosure3 extends AroundClosure {
	public JoinUplinkCacheImpl$AjcClosure3(Object[] args) {
		super(args);

	}

	@SuppressWarnings("unchecked")
	public Object run(Object[] args) {
		Object[] state = super.state;
		// state[2] holds a boxed Integer that Conversions.intValue unboxes; the indices must match
		// the array built in JoinUplinkCacheImpl.setJoinUplinks.
		JoinUplinkCacheImpl ajc$this = (JoinUplinkCacheImpl) state[0]; String formName = (String) state[1]; int
				overlayGroup = Conversions.intValue(state[2]); List<String> joinUplinks = (List<String>) state[3]; JoinPoint
				joinPoint = (JoinPoint) state[4];
		JoinUplinkCacheImpl.setJoinUplinks_aroundBody2(ajc$this, formName,
				overlayGroup, joinUplinks, joinPoint);
		// The body is void, so the closure yields null.
		return null;
	}
}
