/*
 * Calls deleteContainer_aroundBody44 with a handler, string and join point all read from this
 * closure's stored state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure45 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure45(Object[] args) {
		super(args);
	}

	/**
	 * The args parameter is ignored; state must hold at least three slots in the order handler,
	 * string, join point.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		String text = (String) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		BundleDeployDefinitionHandler.deleteContainer_aroundBody44(handler, text, joinPoint);
		// Returns null to the advice.
		return null;
	}
}
