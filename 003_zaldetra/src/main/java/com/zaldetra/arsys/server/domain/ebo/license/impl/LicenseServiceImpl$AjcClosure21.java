/*
 * Closure that, when proceeded, calls
 * LicenseServiceImpl.updateCurrentAndHistoricLicenseUsageInNewTransaction_aroundBody20 and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseUseMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseServiceImpl$AjcClosure21 extends AroundClosure {
	public LicenseServiceImpl$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[]) this.state;
		// The instance comes from proceed args[0]. The string, user license, action type and join
		// point are read from state 1 to 4.
		LicenseServiceImpl.updateCurrentAndHistoricLicenseUsageInNewTransaction_aroundBody20((LicenseServiceImpl)args[0],
			(String)state[1],
			(UserLicense)state[2],
			(LicenseUseMessageData.LicenseUseActionType)state[3],
			(JoinPoint)state[4]);
		return null;
	}
}
