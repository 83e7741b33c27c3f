/*
 * Resumes sanitizeContainer_aroundBody4 for around advice with a handler from run's arguments and
 * two strings and a join point from state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure5 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is taken from args[0] instead of state[0], so run's caller must place the
		// target first.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		// The two strings share a type, so their slot order is not checked by the casts.
		String text1 = (String) state[1];
		String text2 = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		BundleDeployDefinitionHandler.sanitizeContainer_aroundBody4(handler, text1, text2, joinPoint);
		// Returns null.
		return null;
	}
}
