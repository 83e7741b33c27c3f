/*
 * Keeps a resource, two strings, a ServiceLicenseDescriptor and a join point, and replays them
 * into updateServiceLicense_aroundBody58 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure59 extends AroundClosure {
	public LicenseManagementResource$AjcClosure59(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Only the state from the constructor is used; the run parameter is ignored, so advice
		// cannot swap arguments through it.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody58((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ServiceLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
