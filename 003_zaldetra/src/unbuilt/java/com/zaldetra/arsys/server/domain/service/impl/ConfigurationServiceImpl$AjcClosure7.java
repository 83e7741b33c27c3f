/*
 * AroundClosure that runs deleteConfigurationSettings_aroundBody6 and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationServiceImpl$AjcClosure7 extends AroundClosure{

	public ConfigurationServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		// Takes the instance, component, managed configurations and JoinPoint from state slots 0
		// to 3, in parameter order.
		ConfigurationServiceImpl.deleteConfigurationSettings_aroundBody6((ConfigurationServiceImpl) state[0], (ConfigComponent) state[1], (ManagedConfigurations) state[2], (JoinPoint) state[3]);
		return null;
	}

}
