/*
 * Wraps updateLicenseReportFile_aroundBody4 for around advice; run unboxes the stored flag with
 * Conversions.booleanValue, passes it with the join point, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicenseReportServiceImpl$AjcClosure5 extends AroundClosure {
		
		public LicenseReportServiceImpl$AjcClosure5(Object[] args) { super(args); }
		
		public Object run(Object[] args) {
			Object[] state = ((Object[])this.state);
			LicenseReportServiceImpl.updateLicenseReportFile_aroundBody4((LicenseReportServiceImpl)args[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
			return null;
		}
	}
