/*
 * Defers updateServiceLicense_aroundBody68 by saving its resource, string, List and join point
 * until AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure69 extends AroundClosure {
	public LicenseManagementResource$AjcClosure69(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The List slot is only cast, not copied, so the body receives the same list object held
		// in the state.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody68((LicenseManagementResource) state[0],
				(String) state[1], (List) state[2], (JoinPoint) state[3]);
	}
}
