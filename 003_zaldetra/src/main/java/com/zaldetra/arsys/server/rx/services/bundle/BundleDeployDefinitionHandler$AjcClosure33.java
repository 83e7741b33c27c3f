/*
 * Unpacks a handler, call context, string and join point from stored state and calls
 * deleteDefinitionsForRollback_aroundBody32 with them.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure33 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure33(Object[] args) {
		super(args);
	}

	/**
	 * The args array is ignored; state slots 0 to 3 must hold the handler, the call context, the
	 * string and the join point, in that order.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		BundleDeployDefinitionHandler.deleteDefinitionsForRollback_aroundBody32(handler, callContext, text, joinPoint);
		// Null goes back to the advice.
		return null;
	}
}
