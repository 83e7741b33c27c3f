/*
 * Closure passed to ARTransactionalManager by LicenseServiceImpl$1.run; invoking it enters
 * runInTransaction and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$1$AjcClosure3 extends AroundClosure {
	public LicenseServiceImpl$1$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// Both values come from the captured state array {runnable, joinPoint}, so any proceed
		// arguments are ignored.
		LicenseServiceImpl$1.runInTransaction(
			(LicenseServiceImpl$1)state[0], (JoinPoint)state[1]);
		return null;
	}
}
