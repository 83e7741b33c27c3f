/*
 * Saves a resource, two strings and a join point for getApplicationLicenseDescriptor_aroundBody2
 * and calls it when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure3 extends AroundClosure {
	public LicenseManagementResource$AjcClosure3(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Uses the four-slot state from the constructor; the run argument array is ignored
		// entirely.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody2(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(JoinPoint) state[3]);
	}
}
