/*
 * Packages a resource, three strings, an ApplicationLicenseDescriptor and a join point so AspectJ
 * around advice can later call post_aroundBody30 with them.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure31 extends AroundClosure {
	public LicenseManagementResource$AjcClosure31(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Whatever post_aroundBody30 returns or throws passes straight through run to the advice
		// that invoked the closure.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody30((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (String) state[3],
				(ApplicationLicenseDescriptor) state[4], (JoinPoint) state[5]);
	}
}
