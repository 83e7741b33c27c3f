/*
 * Lets around advice proceed into deleteDefinitions_aroundBody28 by rebuilding its five arguments
 * from the closure's stored state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure29 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure29(Object[] args) {
		super(args);
	}

	/**
	 * Every value, the handler included, is taken from state rather than args; reordering the
	 * slots would make the casts fail.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		// The raw List cast leaves element types unchecked.
		List list = (List) state[2];
		String text = (String) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteDefinitions_aroundBody28(handler, callContext, list, text, joinPoint);
		// The advice receives null from this path.
		return null;
	}
}
