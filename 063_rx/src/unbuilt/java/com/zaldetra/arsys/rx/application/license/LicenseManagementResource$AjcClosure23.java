/*
 * Lets AspectJ around advice run post_aroundBody22 later, using a stored resource, two strings, an
 * ApplicationLicenseDescriptor and a join point.
 */
package com.zaldetra.arsys.rx.application.license;

import com.zaldetra.arsys.rx.services.license.domain.ApplicationLicenseDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure23 extends AroundClosure {
	public LicenseManagementResource$AjcClosure23(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Each slot is cast to its parameter type; a null slot passes the cast and reaches
		// post_aroundBody22 as null.
		Object[] state = this.state;
		return LicenseManagementResource.post_aroundBody22((LicenseManagementResource) state[0],
				(String) state[1], (String) state[2], (ApplicationLicenseDescriptor) state[3],
				(JoinPoint) state[4]);
	}
}
