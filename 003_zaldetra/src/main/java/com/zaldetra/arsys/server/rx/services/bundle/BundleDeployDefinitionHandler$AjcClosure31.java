/*
 * Resumes deleteDefinitionsForRollback_aroundBody30 for around advice, using a handler from run's
 * arguments and a call context, string and join point from state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure31 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure31(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target is taken from args[0], not state[0], so callers of run must pass the handler
		// first.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		BundleDeployDefinitionHandler.deleteDefinitionsForRollback_aroundBody30(handler, callContext, text, joinPoint);
		// Returns null, since run must give back an Object.
		return null;
	}
}
