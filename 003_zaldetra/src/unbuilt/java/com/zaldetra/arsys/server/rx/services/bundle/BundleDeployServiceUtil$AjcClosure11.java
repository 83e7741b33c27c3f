/*
 * AspectJ around closure for createArSystemLicenseEntryForTenant. run unpacks the target,
 * CallContext, String, author type, boolean flag and join point from state slots 0 to 5 and calls
 * body method 10.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceUtil$AjcClosure11 extends AroundClosure {

	public BundleDeployServiceUtil$AjcClosure11(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployServiceUtil.createArSystemLicenseEntryForTenant_aroundBody10((BundleDeployServiceUtil) state[0], (CallContext) state[1], (String) state[2],
				(AppAuthorType) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		// The body returns nothing, so run yields null.
		return null;
	}

}
