/*
 * AroundClosure that runs backupConfigurationSettings_aroundBody4 with arguments unpacked from the
 * state array and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfigurationServiceImpl$AjcClosure5 extends AroundClosure{

	public ConfigurationServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		// Slots must follow the parameter order: instance, component, managed configurations, then
		// a boxed boolean unboxed through Conversions, and the JoinPoint last.
		ConfigurationServiceImpl.backupConfigurationSettings_aroundBody4((ConfigurationServiceImpl) state[0], (ConfigComponent) state[1], (ManagedConfigurations) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
		return null;
	}

}
