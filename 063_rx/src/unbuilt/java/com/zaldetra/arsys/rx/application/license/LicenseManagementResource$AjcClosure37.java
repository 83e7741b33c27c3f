/*
 * Defers getApplicationUserLicenseDescriptor_aroundBody36 by holding its resource, three strings
 * and join point until AspectJ around advice calls run.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure37 extends AroundClosure {
	public LicenseManagementResource$AjcClosure37(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Strings at slots one to three are cast, not checked; a null string reaches the body
		// method unchanged.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationUserLicenseDescriptor_aroundBody36(
				(LicenseManagementResource) state[0], (String) state[1], (String) state[2],
				(String) state[3], (JoinPoint) state[4]);
	}
}
