/*
 * Holds a resource, three strings, an ApplicationLicenseDescriptor and a join point, and replays
 * them into post_aroundBody24 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure25 extends AroundClosure {
	public LicenseManagementResource$AjcClosure25(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Six slots are expected: resource, three strings, descriptor, join point; the descriptor
		// sits at index four here, not three.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody24((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (String) state[3],
				(ApplicationLicenseDescriptor) state[4], (JoinPoint) state[5]);
	}
}
