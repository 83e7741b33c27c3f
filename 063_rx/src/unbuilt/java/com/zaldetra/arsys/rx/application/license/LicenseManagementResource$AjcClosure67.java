/*
 * Keeps a resource, a string, a List and a join point so AspectJ around advice can later resume
 * updateServiceLicense_aroundBody66 with them.
 */
package com.zaldetra.arsys.rx.application.license;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure67 extends AroundClosure {
	public LicenseManagementResource$AjcClosure67(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Four slots are read from this.state; the array passed to run plays no part in the call.
		Object[] state = this.state;
		return LicenseManagementResource.updateServiceLicense_aroundBody66((LicenseManagementResource) state[0],
				(String) state[1], (List) state[2], (JoinPoint) state[3]);
	}
}
