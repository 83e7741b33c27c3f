/*
 * Lets around advice resume deleteEventStatisticsDefInTransaction_aroundBody198 by unpacking its
 * stored handler, call context, text, int and join point and calling the static body.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure199 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure199(Object[] args) {
		super(args);
	}

	/**
	 * The array passed to run is not read; state supplies every argument, and a slot holding the
	 * wrong type fails at its cast.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		// The int travels boxed in state, so it is unboxed here before the call.
		int number = Conversions.intValue(state[3]);
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteEventStatisticsDefInTransaction_aroundBody198(handler, callContext, text,
				number, joinPoint);
		// The body call's outcome is not passed on; the advice always gets null.
		return null;
	}
}
