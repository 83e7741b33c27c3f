/*
 * Wraps updateLicenseReportFile_aroundBody6 for around advice; run takes the service, unboxed flag
 * and join point from its state in that order and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseReportServiceImpl$AjcClosure7 extends AroundClosure {
		
		public LicenseReportServiceImpl$AjcClosure7(Object[] args) { super(args); }
		
		public Object run(Object[] args) {
			Object[] state = ((Object[])this.state);
			LicenseReportServiceImpl.updateLicenseReportFile_aroundBody6((LicenseReportServiceImpl)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
			return null;
		}
	}
