/*
 * AroundClosure whose run calls validateConfigurationInfo_aroundBody8, taking the JoinPoint from
 * state slot 1, and returns null because the body has no result.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationServiceImpl$AjcClosure9 extends AroundClosure{


	public ConfigurationServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		ConfigurationServiceImpl.validateConfigurationInfo_aroundBody8((ConfigurationServiceImpl) args[0], (JoinPoint) state[1]);
		return null;
	}

}
