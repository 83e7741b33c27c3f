/*
 * Replays deleteEventStatisticsDefInTransaction_aroundBody194 for an around advice that proceeds,
 * rebuilding the five arguments from the values held in this closure's state array.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure195 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure195(Object[] args) {
		super(args);
	}

	/**
	 * The argument array passed in is ignored. Each slot of state is cast to a fixed type, so the
	 * slot order must match how the values were stored, or a ClassCastException follows.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		// Conversions.intValue turns the boxed number in slot 3 back into the int parameter.
		int number = Conversions.intValue(state[3]);
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteEventStatisticsDefInTransaction_aroundBody194(handler, callContext, text,
				number, joinPoint);
		// run must return an Object, so null is handed back and any value from the body call is
		// dropped.
		return null;
	}
}
