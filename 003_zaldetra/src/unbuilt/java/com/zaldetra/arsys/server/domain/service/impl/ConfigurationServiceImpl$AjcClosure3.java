/*
 * AroundClosure that runs synchronizeConfiguration_aroundBody2 with values unpacked from the state
 * array and returns that method's result to the caller.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfigurationServiceImpl$AjcClosure3 extends AroundClosure{

	public ConfigurationServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		// State holds slots 2 and 3 as boxed objects, so Conversions unboxes them to boolean and
		// int. The JoinPoint always sits in the last slot, 4.
		return ConfigurationServiceImpl.synchronizeConfiguration_aroundBody2((ConfigurationServiceImpl) state[0], (ManagedConfigurations) state[1], Conversions.booleanValue(state[2]), Conversions.intValue(state[3]), (JoinPoint) state[4]);
	}

}
