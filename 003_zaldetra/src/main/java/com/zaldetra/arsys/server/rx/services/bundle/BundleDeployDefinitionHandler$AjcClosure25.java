/*
 * Resumes deleteDefinitions_aroundBody24 for around advice, using a handler from run's arguments
 * plus a call context, raw list, string and join point from stored state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure25 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure25(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is read from args[0] and not from state, so the target must sit first in the
		// array given to run.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		CallContext callContext = (CallContext) state[1];
		// The list is cast as a raw List, so its element types are not checked at this point.
		List list = (List) state[2];
		String text = (String) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteDefinitions_aroundBody24(handler, callContext, list, text, joinPoint);
		// The advice gets null back.
		return null;
	}
}
