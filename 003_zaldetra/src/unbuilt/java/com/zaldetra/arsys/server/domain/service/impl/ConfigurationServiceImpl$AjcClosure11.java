/*
 * AroundClosure whose run calls validateConfigurationInfo_aroundBody10 with the service instance
 * from state slot 0 and the JoinPoint from slot 1, then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationServiceImpl$AjcClosure11 extends AroundClosure{

	public ConfigurationServiceImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		ConfigurationServiceImpl.validateConfigurationInfo_aroundBody10((ConfigurationServiceImpl) state[0], (JoinPoint) state[1]);
		return null;
	}

}
