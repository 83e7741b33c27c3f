/*
 * Around closure for cleanupUnrequiredTasksForEntry that uses args[0] as the repository and reads
 * an int, two Strings, a boolean and the JoinPoint from state slots 1 to 5.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure53 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure53(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupUnrequiredTasksForEntry_aroundBody52((FTSRepositoryImpl) args[0], Conversions.intValue(state[1]), (String) state[2], (String) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		// Null is returned because the body has no result.
		return null;
	}
}
