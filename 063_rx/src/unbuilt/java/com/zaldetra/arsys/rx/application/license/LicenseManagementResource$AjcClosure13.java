/*
 * Defers a call to getApplicationLicenseDescriptor_aroundBody12 by keeping its resource, string
 * and join point until AspectJ around advice runs the closure.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure13 extends AroundClosure {
	public LicenseManagementResource$AjcClosure13(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The state must hold three entries in this order; a shorter array fails with
		// ArrayIndexOutOfBoundsException before the call.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody12(
				(LicenseManagementResource) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
