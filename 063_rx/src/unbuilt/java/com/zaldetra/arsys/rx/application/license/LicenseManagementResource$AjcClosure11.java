/*
 * Stores a resource, one string and a join point, and replays them into
 * getApplicationLicenseDescriptor_aroundBody10 once AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure11 extends AroundClosure {
	public LicenseManagementResource$AjcClosure11(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Only the array captured at construction is used; a slot of the wrong type makes the cast
		// throw ClassCastException.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody10(
				(LicenseManagementResource) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
