/*
 * Captures a resource, three strings and a join point, and replays them into
 * getApplicationUserLicenseDescriptor_aroundBody32 once AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure33 extends AroundClosure {
	public LicenseManagementResource$AjcClosure33(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The array needs five slots in this order; the three strings are passed positionally, so
		// swapping two would go unnoticed by the casts.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationUserLicenseDescriptor_aroundBody32(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(String) state[3], (JoinPoint) state[4]);
	}
}
