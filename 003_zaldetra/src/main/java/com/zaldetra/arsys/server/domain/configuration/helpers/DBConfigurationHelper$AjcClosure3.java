/*
 * An AspectJ around closure whose run takes the DBConfigurationHelper instance, four String values
 * and a JoinPoint from its captured state array. It passes them to checkPasswordPolicy_aroundBody2
 * and returns null.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DBConfigurationHelper$AjcClosure3 extends AroundClosure {
	public DBConfigurationHelper$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		DBConfigurationHelper.checkPasswordPolicy_aroundBody2((DBConfigurationHelper) state[0],
				(String) state[1],
				(String) state[2],
				(String) state[3],
				(String) state[4],
				(JoinPoint) state[5]);
		return null;
	}
}
