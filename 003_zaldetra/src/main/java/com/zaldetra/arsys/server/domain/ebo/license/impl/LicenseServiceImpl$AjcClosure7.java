/*
 * Closure that, when proceeded, calls LicenseServiceImpl.initParent_aroundBody6 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure7 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// Both the instance and the join point come from the captured state, at indexes 0 and 1.
		LicenseServiceImpl.initParent_aroundBody6(
			(LicenseServiceImpl)state[0], (JoinPoint)state[1]);
		return null;
	}
}
