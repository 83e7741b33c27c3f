/*
 * Closure that, when proceeded, calls LicenseServiceImpl.createServiceLicenseEntries_aroundBody26
 * with a call context and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure27 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure27(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The instance, call context and join point are read from state positions 0, 1 and 2.
		LicenseServiceImpl.createServiceLicenseEntries_aroundBody26(
			(LicenseServiceImpl)state[0], (CallContext)state[1],
			(JoinPoint)state[2]);
		return null;
	}
}
