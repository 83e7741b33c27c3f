/*
 * Defers post_aroundBody28 until AspectJ around advice proceeds, keeping its resource, three
 * strings, ApplicationLicenseDescriptor and join point in the closure's state.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure29 extends AroundClosure {
	public LicenseManagementResource$AjcClosure29(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Slot five must hold the JoinPoint; shifting any entry makes a cast fail with
		// ClassCastException before the body runs.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody28((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (String) state[3],
				(ApplicationLicenseDescriptor) state[4], (JoinPoint) state[5]);
	}
}
