/*
 * Around closure for cleanupUnrequiredTasksForFields taking the repository from args[0], and an
 * int, a String, an int, a String and the JoinPoint from state slots 1 to 5.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure49 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure49(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupUnrequiredTasksForFields_aroundBody48((FTSRepositoryImpl) args[0], Conversions.intValue(state[1]), (String) state[2], Conversions.intValue(state[3]), (String) state[4], (JoinPoint) state[5]);
		// The body is void, so null is returned.
		return null;
	}
}
