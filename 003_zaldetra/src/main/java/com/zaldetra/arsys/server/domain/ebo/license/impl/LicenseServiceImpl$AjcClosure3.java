/*
 * Closure that, when proceeded, calls LicenseServiceImpl.init_aroundBody2 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure3 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// Unlike a proceed-argument lookup, the instance here is the one captured in state[0].
		LicenseServiceImpl.init_aroundBody2(
			(LicenseServiceImpl)state[0], (JoinPoint)state[1]);
		return null;
	}
}
