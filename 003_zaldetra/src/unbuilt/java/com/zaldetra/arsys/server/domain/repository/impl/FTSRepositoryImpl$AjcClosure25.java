/*
 * Around closure for getFTSPendingByServerName that takes the repository from args[0], and a
 * String and the JoinPoint from state slots 1 and 2.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure25 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure25(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getFTSPendingByServerName_aroundBody24((FTSRepositoryImpl) args[0], (String) state[1], (JoinPoint) state[2]);
	}
}
