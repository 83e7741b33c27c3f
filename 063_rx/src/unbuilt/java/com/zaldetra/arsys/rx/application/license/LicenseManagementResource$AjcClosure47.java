/*
 * Captures a resource, a UriInfo, two strings and a join point, and forwards them to
 * getReport_aroundBody46 when AspectJ around advice continues.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure47 extends AroundClosure {
	public LicenseManagementResource$AjcClosure47(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The body's result or exception passes straight through run back to the advice that
		// called it.
		Object[] state = this.state;
		return LicenseManagementResource.getReport_aroundBody46((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
	}
}
