/*
 * Stores a resource, three strings and a join point, handing them to
 * getApplicationUserLicenseDescriptor_aroundBody38 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure39 extends AroundClosure {
	public LicenseManagementResource$AjcClosure39(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The returned Object is the body method's result, forwarded without change to the advice
		// that resumed this closure.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationUserLicenseDescriptor_aroundBody38(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(String) state[3], (JoinPoint) state[4]);
	}
}
