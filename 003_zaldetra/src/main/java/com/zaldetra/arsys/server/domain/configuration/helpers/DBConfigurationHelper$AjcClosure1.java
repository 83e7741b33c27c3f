/*
 * An AspectJ around closure whose run unpacks four String values and a JoinPoint from its captured
 * state array. It passes them to DBConfigurationHelper.checkPasswordPolicy_aroundBody0 and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DBConfigurationHelper$AjcClosure1 extends AroundClosure {
	public DBConfigurationHelper$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		DBConfigurationHelper.checkPasswordPolicy_aroundBody0((DBConfigurationHelper) args[0],
				(String) state[1],
				(String) state[2],
				(String) state[3],
				(String) state[4],
				(JoinPoint) state[5]);
		return null;
	}
}
