/*
 * Keeps the six values needed by post_aroundBody27's target, post_aroundBody26, so AspectJ around
 * advice can resume it: resource, three strings, descriptor and join point.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure27 extends AroundClosure {
	public LicenseManagementResource$AjcClosure27(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Only this.state feeds the call; the array passed to run has no effect on which values
		// post_aroundBody26 receives.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody26((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (String) state[3],
				(ApplicationLicenseDescriptor) state[4], (JoinPoint) state[5]);
	}
}
