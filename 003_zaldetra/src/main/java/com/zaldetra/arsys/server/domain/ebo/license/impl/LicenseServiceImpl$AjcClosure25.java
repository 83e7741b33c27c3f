/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.addLicenseToCacheInNewTransaction_aroundBody24 with a LicenseInfo and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.license.LicenseInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure25 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure25(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The instance, license info and join point are read from state positions 0, 1 and 2.
		LicenseServiceImpl.addLicenseToCacheInNewTransaction_aroundBody24(
			(LicenseServiceImpl)state[0], (LicenseInfo)state[1],
			(JoinPoint)state[2]);
		return null;
	}
}
