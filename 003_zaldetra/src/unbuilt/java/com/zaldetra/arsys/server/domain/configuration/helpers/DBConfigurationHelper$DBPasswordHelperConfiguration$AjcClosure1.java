/*
 * An AspectJ around closure whose run passes a ConfigurationInfo and a JoinPoint from its captured
 * state array to DBPasswordHelperConfiguration.update_aroundBody0 and returns null. The state
 * indexes must match the order in which the values were captured.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DBConfigurationHelper$DBPasswordHelperConfiguration$AjcClosure1 extends AroundClosure {
	public DBConfigurationHelper$DBPasswordHelperConfiguration$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		DBConfigurationHelper.DBPasswordHelperConfiguration.update_aroundBody0((DBConfigurationHelper.DBPasswordHelperConfiguration) args[0],
				(ConfigurationInfo) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
