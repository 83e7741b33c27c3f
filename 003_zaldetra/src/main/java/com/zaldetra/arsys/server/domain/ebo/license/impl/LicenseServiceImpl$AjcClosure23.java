/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.updateCurrentAndHistoricLicenseUsageInNewTransaction_aroundBody22 and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure23 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure23(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// All values come from captured state: instance, string, user license, action type, then
		// join point at index 4.
		LicenseServiceImpl.updateCurrentAndHistoricLicenseUsageInNewTransaction_aroundBody22((LicenseServiceImpl)state[0],
			(String)state[1], 
			(UserLicense)state[2], 
			(LicenseUseMessageData.LicenseUseActionType)state[3], (JoinPoint)state[4]);
		return null;
	}
}
