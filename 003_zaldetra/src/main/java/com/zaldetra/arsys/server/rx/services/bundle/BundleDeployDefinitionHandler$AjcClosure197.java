/*
 * Rebuilds the arguments for deleteEventStatisticsDefInTransaction_aroundBody196 from this
 * closure's state array and invokes that method when around advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure197 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure197(Object[] args) {
		super(args);
	}

	/**
	 * All five values are read from state, not from args. Each cast depends on slot order:
	 * handler, call context, text, boxed int, join point.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		int number = Conversions.intValue(state[3]);
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteEventStatisticsDefInTransaction_aroundBody196(handler, callContext, text,
				number, joinPoint);
		// Returns null, so the advice receives no result from this path.
		return null;
	}
}
