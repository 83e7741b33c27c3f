/*
 * Around closure for cleanupUnrequiredTasksForSchema that reads the repository from state slot 0;
 * slots 1 and 3 are ints unboxed by Conversions, slots 2 and 4 are Strings, and slot 5 is the
 * JoinPoint.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure47 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure47(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupUnrequiredTasksForSchema_aroundBody46((FTSRepositoryImpl) state[0], Conversions.intValue(state[1]), (String) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
		// run returns null since the body is void.
		return null;
	}
}
