/*
 * Unpacks a handler, call context, list, string and join point from state and calls
 * deleteDefinitions_aroundBody26 with them.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure27 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure27(Object[] args) {
		super(args);
	}

	/**
	 * The argument array is unused; the five state slots must follow the order handler, call
	 * context, list, string, join point.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		// Being raw, the List cast accepts any list contents without a check here.
		List list = (List) state[2];
		String text = (String) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteDefinitions_aroundBody26(handler, callContext, list, text, joinPoint);
		// Returns null whatever the body does.
		return null;
	}
}
