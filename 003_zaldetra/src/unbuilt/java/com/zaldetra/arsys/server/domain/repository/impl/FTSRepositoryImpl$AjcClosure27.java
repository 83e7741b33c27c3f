/*
 * Around closure for getFTSPendingByServerName that reads the repository, a String argument and
 * the JoinPoint from state slots 0, 1 and 2 and returns the body's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure27 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure27(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getFTSPendingByServerName_aroundBody26((FTSRepositoryImpl) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
