/*
 * Wraps createLicenseReportPendingItemsList_aroundBody0 of LicenseReportServiceImpl for around
 * advice; run passes a service instance and the stored join point, then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseReportServiceImpl$AjcClosure1 extends AroundClosure {
		public LicenseReportServiceImpl$AjcClosure1(Object[] args) { super(args); }

		public Object run(Object[] args) {
			Object[] state = ((Object[])this.state);	
			LicenseReportServiceImpl.createLicenseReportPendingItemsList_aroundBody0((LicenseReportServiceImpl)args[0], (JoinPoint)state[1]);
			return null;
			}
	}
