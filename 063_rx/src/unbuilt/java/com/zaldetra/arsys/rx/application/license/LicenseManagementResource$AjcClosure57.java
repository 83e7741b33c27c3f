/*
 * Packages a resource, two strings, a ServiceLicenseDescriptor and a join point so AspectJ around
 * advice can resume updateServiceLicense_aroundBody56 with exactly those values.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure57 extends AroundClosure {
	public LicenseManagementResource$AjcClosure57(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Five slots are expected with the ServiceLicenseDescriptor at index three; an
		// ApplicationLicenseDescriptor there would fail the cast.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody56((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ServiceLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
