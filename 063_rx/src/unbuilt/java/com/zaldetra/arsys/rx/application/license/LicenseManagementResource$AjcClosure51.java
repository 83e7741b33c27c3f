/*
 * Keeps a resource, a UriInfo, a string and a join point so AspectJ around advice can later call
 * getApplicationReport_aroundBody50.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure51 extends AroundClosure {
	public LicenseManagementResource$AjcClosure51(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Slot order is resource, UriInfo, string, join point; a mismatch fails the cast before
		// the body method is entered.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationReport_aroundBody50((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
	}
}
