/*
 * Saves the receiver resource, two strings, a descriptor and a join point, then forwards them to
 * post_aroundBody20 when the surrounding AspectJ advice continues.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure21 extends AroundClosure {
	public LicenseManagementResource$AjcClosure21(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The result of post_aroundBody20 is returned unchanged as an Object for the advice to
		// pass back to its caller.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody20((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ApplicationLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
