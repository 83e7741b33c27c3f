/*
 * Around closure that, when proceeded, runs the metadata-cache refresh body of
 * LicenseServiceImpl$1 and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$1$AjcClosure1 extends AroundClosure {
	public LicenseServiceImpl$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The runnable comes from the proceed arguments at args[0], while the join point comes
		// from the state captured at construction.
		LicenseServiceImpl$1.runBody(
			(LicenseServiceImpl$1)args[0], (JoinPoint)state[1]);
		return null;
	}
}
