/*
 * Holds a resource, a UriInfo, one string and a join point, replaying them into
 * getApplicationReport_aroundBody48 once AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.license;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure49 extends AroundClosure {
	public LicenseManagementResource$AjcClosure49(Object[] arguments) {
		super(arguments);
	}

	public Object run(Object[] arguments) {
		// Four slots are read here, one fewer than the getReport closures, since only one string
		// follows the UriInfo.
		Object[] state = this.state;
		return LicenseManagementResource.getApplicationReport_aroundBody48((LicenseManagementResource) state[0],
				(UriInfo) state[1], (String) state[2], (JoinPoint) state[3]);
	}
}
