/*
 * Saves a resource, two strings and a join point so AspectJ around advice can resume
 * getApplicationLicenseDescriptor_aroundBody4 with them.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure5 extends AroundClosure {
	public LicenseManagementResource$AjcClosure5(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The call uses this.state from the constructor; values passed to run are discarded.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody4(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(JoinPoint) state[3]);
	}
}
