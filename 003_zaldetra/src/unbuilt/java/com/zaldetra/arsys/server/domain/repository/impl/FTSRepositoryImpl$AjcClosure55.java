/*
 * Around closure for cleanupUnrequiredTasksForEntry that reads everything from state: the
 * repository in slot 0, an int, two Strings, a boolean unboxed by Conversions.booleanValue, and
 * the JoinPoint in slot 5.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure55 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure55(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupUnrequiredTasksForEntry_aroundBody54((FTSRepositoryImpl) state[0], Conversions.intValue(state[1]), (String) state[2], (String) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		// The body is void, so run returns null.
		return null;
	}
}
