/*
 * Holds a resource, a JAX-RS UriInfo, two strings and a join point, and replays them into
 * getReport_aroundBody40 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure41 extends AroundClosure {
	public LicenseManagementResource$AjcClosure41(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// UriInfo must sit at slot one, before the two strings; a string there would fail the cast
		// with ClassCastException.
		Object[] state = this.state;
		return LicenseManagementResource.getReport_aroundBody40((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
	}
}
