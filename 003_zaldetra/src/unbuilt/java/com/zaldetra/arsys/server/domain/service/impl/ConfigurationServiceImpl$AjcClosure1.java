/*
 * AspectJ AroundClosure whose run method ignores its argument. It calls
 * initServerConfiguration_aroundBody0 with the instance from state slot 0 and the JoinPoint from
 * slot 1, then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationServiceImpl$AjcClosure1 extends AroundClosure{

	public ConfigurationServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		ConfigurationServiceImpl.initServerConfiguration_aroundBody0((ConfigurationServiceImpl) state[0], (JoinPoint) state[1]);
		return null;
	}

}
