/*
 * Carries a resource, two strings, an ApplicationLicenseDescriptor and a join point, and passes
 * them to post_aroundBody18 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure19 extends AroundClosure {
	public LicenseManagementResource$AjcClosure19(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Reads the constructor's array rather than the run parameter, so arguments changed by the
		// advice through this parameter do not reach the call.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody18((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ApplicationLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
