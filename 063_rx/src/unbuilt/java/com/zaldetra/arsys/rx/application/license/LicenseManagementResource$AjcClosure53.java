/*
 * Defers getApplicationReport_aroundBody52 by storing its resource, UriInfo, string and join point
 * until AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure53 extends AroundClosure {
	public LicenseManagementResource$AjcClosure53(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Reads only the four-slot state array; a null UriInfo slot passes the cast and reaches
		// the body as null.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationReport_aroundBody52((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
	}
}
