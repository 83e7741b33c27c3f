/*
 * Lets around advice proceed into deleteDefinitionsForRollback_aroundBody34 by rebuilding its four
 * arguments from this closure's state array.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure35 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure35(Object[] args) {
		super(args);
	}

	/**
	 * All values, the handler included, come from state; a slot holding the wrong type throws at
	 * its cast.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		BundleDeployDefinitionHandler.deleteDefinitionsForRollback_aroundBody34(handler, callContext, text, joinPoint);
		// Any result of the body is dropped and null is returned.
		return null;
	}
}
