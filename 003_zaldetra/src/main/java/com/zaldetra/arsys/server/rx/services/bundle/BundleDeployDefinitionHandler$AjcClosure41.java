/*
 * Lets around advice proceed into createModernShellContainer_aroundBody40, rebuilding all six
 * arguments from the closure's stored state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure41 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure41(Object[] args) {
		super(args);
	}

	/**
	 * Every value, the handler included, comes from state. The three strings share a type, so
	 * swapping their slots would not fail at a cast.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		String text1 = (String) state[1];
		String text2 = (String) state[2];
		int number = Conversions.intValue(state[3]);
		String text3 = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		BundleDeployDefinitionHandler.createModernShellContainer_aroundBody40(handler, text1, text2, number, text3,
				joinPoint);
		// Null is returned whatever the body does.
		return null;
	}
}
