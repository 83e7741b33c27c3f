/*
 * Stores a resource, two strings, a ServiceLicenseDescriptor and a join point for
 * updateServiceLicense_aroundBody62, calling it when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure63 extends AroundClosure {
	public LicenseManagementResource$AjcClosure63(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// An array shorter than five slots throws ArrayIndexOutOfBoundsException here, before
		// updateServiceLicense_aroundBody62 runs.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody62((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ServiceLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
