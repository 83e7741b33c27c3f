/*
 * Keeps a resource, a UriInfo, two strings and a join point so AspectJ around advice can later
 * resume getReport_aroundBody42.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure43 extends AroundClosure {
	public LicenseManagementResource$AjcClosure43(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Reads only the state saved at construction; the run argument array has no influence on
		// the call.
		Object[] state = this.state;
		return LicenseManagementResource.getReport_aroundBody42((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
	}
}
