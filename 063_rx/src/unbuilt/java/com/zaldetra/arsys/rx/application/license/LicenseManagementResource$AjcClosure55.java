/*
 * Holds a resource, a UriInfo, one string and a join point, and passes them to
 * getApplicationReport_aroundBody54 when AspectJ around advice continues.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure55 extends AroundClosure {
	public LicenseManagementResource$AjcClosure55(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// The result is returned as an Object, unchanged, to the advice that resumed this closure.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationReport_aroundBody54((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
	}
}
