/*
 * Resumes deleteContainer_aroundBody42 for around advice with a handler taken from run's arguments
 * and a string and join point held in state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure43 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure43(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is read from args[0] rather than state[0], so run needs the target at index
		// 0.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		String text = (String) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		BundleDeployDefinitionHandler.deleteContainer_aroundBody42(handler, text, joinPoint);
		// Returns null.
		return null;
	}
}
