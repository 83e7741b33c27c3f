/*
 * An AspectJ around closure whose run takes the DBPasswordHelperConfiguration instance, a
 * ConfigurationInfo and a JoinPoint from its captured state array. It passes them to
 * update_aroundBody2 and returns null, so the state indexes must match the capture order.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DBConfigurationHelper$DBPasswordHelperConfiguration$AjcClosure3 extends AroundClosure {
	public DBConfigurationHelper$DBPasswordHelperConfiguration$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		DBConfigurationHelper.DBPasswordHelperConfiguration.update_aroundBody2((DBConfigurationHelper.DBPasswordHelperConfiguration) state[0],
				(ConfigurationInfo) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
