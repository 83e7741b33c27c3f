/*
 * Closure that runs LicenseServiceImpl.reloadCache_aroundBody10 when proceeded and always returns
 * null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseServiceImpl$AjcClosure11 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// Every value comes from captured state: the instance at 0, a Boolean at 1 unboxed by
		// Conversions, and the join point at 2.
		LicenseServiceImpl.reloadCache_aroundBody10(
			(LicenseServiceImpl)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
		return null;
	}
}
