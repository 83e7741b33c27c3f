/*
 * Keeps a resource, a string and a join point so AspectJ around advice can later resume
 * getApplicationLicenseDescriptor_aroundBody14 with them.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure15 extends AroundClosure {
	public LicenseManagementResource$AjcClosure15(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The values given to run are not used here; the call always takes its arguments from the
		// stored state array.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody14(
				(LicenseManagementResource) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
