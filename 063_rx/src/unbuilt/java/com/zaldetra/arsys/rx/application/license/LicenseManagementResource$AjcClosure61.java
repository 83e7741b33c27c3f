/*
 * Defers updateServiceLicense_aroundBody60 by holding its resource, two strings,
 * ServiceLicenseDescriptor and join point until AspectJ around advice calls run.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ServiceLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure61 extends AroundClosure {
	public LicenseManagementResource$AjcClosure61(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Any exception from the body method propagates out of run to the advice unchanged.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody60((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ServiceLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
