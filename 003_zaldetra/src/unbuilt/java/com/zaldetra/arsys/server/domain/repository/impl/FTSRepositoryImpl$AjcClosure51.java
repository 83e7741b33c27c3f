/*
 * Around closure for cleanupUnrequiredTasksForFields with every value from state: the repository
 * in slot 0, ints in slots 1 and 3 unboxed via Conversions, Strings in slots 2 and 4, and the
 * JoinPoint in slot 5.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure51 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure51(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupUnrequiredTasksForFields_aroundBody50((FTSRepositoryImpl) state[0], Conversions.intValue(state[1]), (String) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
		// run returns null since the body is void.
		return null;
	}
}
