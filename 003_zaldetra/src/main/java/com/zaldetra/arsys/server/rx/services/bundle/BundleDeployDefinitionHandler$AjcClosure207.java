/*
 * Resumes createEventReportRole_aroundBody206 from around advice, using a handler taken from run's
 * arguments and a string and join point held in state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure207 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure207(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target comes from args[0], not from state[0], so run needs the handler at index 0 of
		// its argument array.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		String text = (String) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		BundleDeployDefinitionHandler.createEventReportRole_aroundBody206(handler, text, joinPoint);
		// Returns null, because run must yield an Object.
		return null;
	}
}
