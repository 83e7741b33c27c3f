/*
 * Lets around advice proceed into deleteRoleInTransaction_aroundBody204, rebuilding all five
 * arguments from the state array captured by the closure.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure205 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure205(Object[] args) {
		super(args);
	}

	/**
	 * Slot order is fixed: handler, call context, first string, second string, join point. Since
	 * both middle slots are strings, a mix-up there would not fail at the cast.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		CallContext callContext = (CallContext) state[1];
		String text1 = (String) state[2];
		String text2 = (String) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		BundleDeployDefinitionHandler.deleteRoleInTransaction_aroundBody204(handler, callContext, text1, text2,
				joinPoint);
		// The advice receives null.
		return null;
	}
}
