/*
 * Around closure that calls createArSystemLicenseEntryForTenant body method 8 with the target and
 * arguments stored in state slots 0 to 5.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceUtil$AjcClosure9 extends AroundClosure {

	public BundleDeployServiceUtil$AjcClosure9(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Conversions.booleanValue unboxes slot 4 into the primitive flag the body expects.
		BundleDeployServiceUtil.createArSystemLicenseEntryForTenant_aroundBody8((BundleDeployServiceUtil) state[0], (CallContext) state[1], (String) state[2],
				(AppAuthorType) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		// The body is void, so null is returned.
		return null;
	}

}
