/*
 * Unpacks seven stored values (handler, two strings, int, string, properties, join point) and
 * calls createApplicationContainer_aroundBody48 with them.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.Properties;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure49 extends AroundClosure {

	public BundleDeployDefinitionHandler$AjcClosure49(Object[] args) {
		super(args);
	}

	/**
	 * Every argument, the handler included, comes from state; the args array is unused, and each
	 * cast depends on slot order.
	 */
	public Object run(Object[] args) {
		Object[] state = super.state;
		BundleDeployDefinitionHandler handler = (BundleDeployDefinitionHandler) state[0];
		String text1 = (String) state[1];
		String text2 = (String) state[2];
		// Conversions.intValue turns the boxed slot 3 back into an int.
		int number = Conversions.intValue(state[3]);
		String text3 = (String) state[4];
		Properties properties = (Properties) state[5];
		JoinPoint joinPoint = (JoinPoint) state[6];
		BundleDeployDefinitionHandler.createApplicationContainer_aroundBody48(handler, text1, text2, number, text3,
				properties, joinPoint);
		// The advice receives null.
		return null;
	}
}
