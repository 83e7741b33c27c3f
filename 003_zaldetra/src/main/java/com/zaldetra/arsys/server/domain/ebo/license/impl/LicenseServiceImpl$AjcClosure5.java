/*
 * Closure that, when proceeded, calls LicenseServiceImpl.initParent_aroundBody4 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure5 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The instance comes from proceed args[0]; the join point comes from captured state[1].
		LicenseServiceImpl.initParent_aroundBody4(
			(LicenseServiceImpl)args[0], (JoinPoint)state[1]);
		return null;
	}
}
