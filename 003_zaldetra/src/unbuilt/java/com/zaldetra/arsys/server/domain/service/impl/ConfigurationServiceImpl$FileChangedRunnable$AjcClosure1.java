/*
 * AroundClosure for the nested FileChangedRunnable. Its run returns getComponent_aroundBody0's
 * result, passing the runnable, two strings and the JoinPoint from state slots 0 through 3 in that
 * order.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigurationServiceImpl$FileChangedRunnable$AjcClosure1 extends AroundClosure{

	public ConfigurationServiceImpl$FileChangedRunnable$AjcClosure1(
			Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = (Object[])this.state;
		
		
		return ConfigurationServiceImpl.FileChangedRunnable.getComponent_aroundBody0((ConfigurationServiceImpl.FileChangedRunnable) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
	}

}
