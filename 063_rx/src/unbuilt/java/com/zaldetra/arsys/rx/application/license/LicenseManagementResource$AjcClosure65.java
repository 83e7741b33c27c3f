/*
 * Holds a resource, a string, a List and a join point, replaying them into
 * updateServiceLicense_aroundBody64 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure65 extends AroundClosure {
	public LicenseManagementResource$AjcClosure65(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The List cast is raw, so element types are not checked here; a wrong element type
		// surfaces only where the body reads it.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody64((LicenseManagementResource) state[0],
				(String) state[1], (List) state[2], (JoinPoint) state[3]);
	}
}
