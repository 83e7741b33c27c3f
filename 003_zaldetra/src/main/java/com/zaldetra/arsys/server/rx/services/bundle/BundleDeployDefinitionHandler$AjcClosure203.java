/*
 * Unpacks a handler, call context, two strings and a join point from stored state and calls
 * deleteRoleInTransaction_aroundBody202 with them, returning null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure203 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure203(Object[] args) {
		super(args);
	}

	/**
	 * Unlike a closure that reads its target from args, this one takes every value, the handler
	 * included, from state.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		// text1 and text2 stay in that order; swapping slots 2 and 3 would pass the strings
		// reversed without any cast error.
		String text1 = (String) state[2];
		String text2 = (String) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteRoleInTransaction_aroundBody202(handler, callContext, text1, text2,
				joinPoint);
		return null;
	}
}
