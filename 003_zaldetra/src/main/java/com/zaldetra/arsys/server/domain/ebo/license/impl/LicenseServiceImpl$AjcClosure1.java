/*
 * Closure that, when proceeded, calls LicenseServiceImpl.init_aroundBody0 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure1 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The instance comes from proceed args[0]; the join point comes from captured state[1].
		LicenseServiceImpl.init_aroundBody0(
			(LicenseServiceImpl)args[0], (JoinPoint)state[1]);
		return null;
	}
}
