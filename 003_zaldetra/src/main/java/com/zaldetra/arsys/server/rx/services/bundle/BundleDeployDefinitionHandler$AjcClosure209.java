/*
 * Calls createEventReportRole_aroundBody208 with a handler, a string and a join point all read
 * from this closure's stored state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure209 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure209(Object[] args) {
		super(args);
	}

	/**
	 * The args parameter is unused here; a state array shorter than three slots would throw on
	 * access.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		String text = (String) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		BundleDeployDefinitionHandler.createEventReportRole_aroundBody208(handler, text, joinPoint);
		// Any result of the body is dropped.
		return null;
	}
}
