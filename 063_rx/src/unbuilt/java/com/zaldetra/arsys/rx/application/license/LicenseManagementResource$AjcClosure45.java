/*
 * Defers getReport_aroundBody44 by saving its resource, UriInfo, two strings and join point until
 * AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure45 extends AroundClosure {
	public LicenseManagementResource$AjcClosure45(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Five slots are required in this order; an array shorter than five throws
		// ArrayIndexOutOfBoundsException before the body runs.
		Object[] state = this.state;
		return LicenseManagementResource.getReport_aroundBody44((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
	}
}
