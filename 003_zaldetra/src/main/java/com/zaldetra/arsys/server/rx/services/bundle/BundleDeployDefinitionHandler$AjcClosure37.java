/*
 * Resumes createModernShellContainer_aroundBody36 for around advice with a handler from run's
 * arguments and three strings, an int and a join point from state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure37 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure37(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler comes from args[0]; slots 1 to 5 of state supply the rest, so the target
		// must be first in the array passed to run.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		String text1 = (String) state[1];
		String text2 = (String) state[2];
		// The int sits boxed between the second and third strings and is unboxed here.
		int number = Conversions.intValue(state[3]);
		String text3 = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		BundleDeployDefinitionHandler.createModernShellContainer_aroundBody36(handler, text1, text2, number, text3,
				joinPoint);
		// Returns null to the advice.
		return null;
	}
}
