/*
 * Keeps a resource, three strings and a join point so AspectJ around advice can resume
 * getApplicationUserLicenseDescriptor_aroundBody34 with those values.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure35 extends AroundClosure {
	public LicenseManagementResource$AjcClosure35(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Ignores the run parameter and reads this.state, which the constructor set from its
		// argument array.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationUserLicenseDescriptor_aroundBody34(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(String) state[3], (JoinPoint) state[4]);
	}
}
