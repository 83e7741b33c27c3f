/*
 * Carries the arguments of an intercepted call in the state array given to the constructor, so the
 * runtime can run the body later.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around closure that invokes the original body of BundleDeployServiceUtil.createArSystemLicenseEntryForTenant.
 */
public class BundleDeployServiceUtil$AjcClosure7 extends AroundClosure {

	public BundleDeployServiceUtil$AjcClosure7(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target comes from args[0]. State slots 1 to 5 give the CallContext, String, author
		// type, unboxed boolean flag and join point.
		BundleDeployServiceUtil.createArSystemLicenseEntryForTenant_aroundBody6((BundleDeployServiceUtil) args[0], (CallContext) state[1], (String) state[2],
				(AppAuthorType) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		// The body is void, so null is returned.
		return null;
	}

}
