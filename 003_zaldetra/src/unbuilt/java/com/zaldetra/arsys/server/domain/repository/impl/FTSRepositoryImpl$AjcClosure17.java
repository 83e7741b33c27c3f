/*
 * Around closure for createFTSPending that forwards ten captured values plus the JoinPoint to the
 * static body and boxes the boolean it returns with Conversions.booleanObject.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure17 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure17(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// Unlike the other values, the repository is read from args[0], the array passed to run,
		// rather than from state[0], so whoever calls run must supply the target there.
		return Conversions.booleanObject(FTSRepositoryImpl.createFTSPending_aroundBody16((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], Conversions.intValue(state[5]), (FTSActionType) state[6], Conversions.intValue(state[7]), (String) state[8], Conversions.booleanValue(state[9]), (String) state[10], (JoinPoint) state[11]));
	}
}
