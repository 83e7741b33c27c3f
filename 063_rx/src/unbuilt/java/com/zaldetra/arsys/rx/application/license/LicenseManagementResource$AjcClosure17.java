/*
 * Packages a resource, two strings, an ApplicationLicenseDescriptor and a join point so AspectJ
 * around advice can resume post_aroundBody16 with exactly those values.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure17 extends AroundClosure {
	public LicenseManagementResource$AjcClosure17(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The state needs five slots: resource first, join point last, descriptor fourth; any
		// other layout breaks the casts below.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody16((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ApplicationLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
