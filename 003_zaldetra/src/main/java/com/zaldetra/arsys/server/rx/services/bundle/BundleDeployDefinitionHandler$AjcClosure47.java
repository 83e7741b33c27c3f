/*
 * Resumes createApplicationContainer_aroundBody46 for around advice with a handler from run's
 * arguments and three strings, an int, properties and a join point from state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.Properties;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure47 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure47(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target comes from args[0]; slots 1 to 6 of state supply the remaining values, so the
		// caller of run must put the handler first.
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) args[0];
		String text1 = (String) state[1];
		String text2 = (String) state[2];
		// The int is held boxed and unboxed here before the call.
		int number = Conversions.intValue(state[3]);
		String text3 = (String) state[4];
		Properties properties = (Properties) state[5];
		JoinPoint joinPoint = (JoinPoint) state[6];
		BundleDeployDefinitionHandler.createApplicationContainer_aroundBody46(handler, text1, text2, number, text3,
				properties, joinPoint);
		// The body's outcome is not passed on; null is returned.
		return null;
	}
}
