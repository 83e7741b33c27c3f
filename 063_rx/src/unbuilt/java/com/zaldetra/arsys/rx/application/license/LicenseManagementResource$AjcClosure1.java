/*
 * Holds a resource, two strings and a join point, and hands them to
 * getApplicationLicenseDescriptor_aroundBody0 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure1 extends AroundClosure {
	public LicenseManagementResource$AjcClosure1(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The run parameter is ignored; only the array passed to the constructor is read, so its
		// slots must follow the cast order.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody0(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(JoinPoint) state[3]);
	}
}
