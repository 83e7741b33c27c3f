/*
 * Around closure for flushFTSCache that passes the captured repository in slot 0 and the JoinPoint
 * in slot 1 to the static body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure11 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure11(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.flushFTSCache_aroundBody10((FTSRepositoryImpl) state[0], (JoinPoint) state[1]);
		// The body returns nothing, so run returns null to fill the Object result of
		// AroundClosure.run.
		return null;
	}
}
