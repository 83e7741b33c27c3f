/*
 * Around closure for createFTSPending that takes every argument, including the repository in slot
 * 0, from the captured state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure19 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure19(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// Slots 2, 5 and 7 are boxed ints and slot 9 a boxed boolean, unboxed by Conversions; the
		// primitive boolean result is boxed again because run must return an Object.
		return Conversions.booleanObject(FTSRepositoryImpl.createFTSPending_aroundBody18((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], Conversions.intValue(state[5]), (FTSActionType) state[6], Conversions.intValue(state[7]), (String) state[8], Conversions.booleanValue(state[9]), (String) state[10], (JoinPoint) state[11]));
	}
}
