/*
 * Holds the arguments of updateLicensePricingModel so the transaction manager can run its body
 * later; run unpacks the service, unboxed mask and join point in stored order and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicensePricingModelServiceImpl$AjcClosure1 extends AroundClosure {
		public LicensePricingModelServiceImpl$AjcClosure1(Object[] args) { super(args); }
		
		public Object run(Object[] args) {
			Object[] state = ((Object[])this.state);
			LicensePricingModelServiceImpl.updateLicensePricingModel_aroundBody0((LicensePricingModelServiceImpl)state[0], Conversions.intValue(state[1]), (JoinPoint)state[2]);
			return null;
		}
	}
