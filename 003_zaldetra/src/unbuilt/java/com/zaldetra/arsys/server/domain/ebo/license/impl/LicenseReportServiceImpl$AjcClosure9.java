/*
 * Wraps init_aroundBody8 of LicenseReportServiceImpl for around advice; run passes the stored
 * service and join point from its state and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseReportServiceImpl$AjcClosure9 extends AroundClosure {
		
		public LicenseReportServiceImpl$AjcClosure9(Object[] args) { super(args); }
		
		public Object run(Object[] args) {
			Object[] state = ((Object[])this.state);

		    LicenseReportServiceImpl.init_aroundBody8((LicenseReportServiceImpl)state[0], (JoinPoint)state[1]);
			return null;
		}
	}
