/*
 * Resumes verifyContainerExistsSilent_aroundBody2 for around advice and returns its boolean result
 * wrapped as an object.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure3 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure3(Object[] args) {
		super(args);
	}

	/**
	 * The handler, string, boxed int and join point all come from state slots 0 to 3; args is not
	 * read.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		String text = (String) state[1];
		int number = Conversions.intValue(state[2]);
		JoinPoint joinPoint = (JoinPoint) state[3];
		// Since run returns Object, Conversions.booleanObject boxes the boolean so the advice
		// receives a Boolean rather than null.
		return Conversions.booleanObject(BundleDeployDefinitionHandler.verifyContainerExistsSilent_aroundBody2(handler,
				text, number, joinPoint));
	}
}
