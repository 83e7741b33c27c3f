/*
 * Around closure for cleanupFTPending that takes the repository from args[0], and a String and the
 * JoinPoint from state slots 1 and 2, then returns null because the body is void.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure57 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure57(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupFTPending_aroundBody56((FTSRepositoryImpl) args[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
