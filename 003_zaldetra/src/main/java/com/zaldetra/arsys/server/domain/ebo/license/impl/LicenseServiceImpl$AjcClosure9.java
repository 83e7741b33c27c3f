/*
 * Closure that, when proceeded, calls LicenseServiceImpl.cleanCache_aroundBody8 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure9 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// Both the instance and the join point come from the captured state, at indexes 0 and 1.
		LicenseServiceImpl.cleanCache_aroundBody8(
			(LicenseServiceImpl)state[0], (JoinPoint)state[1]);
		return null;
	}
}
