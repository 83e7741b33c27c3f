/*
 * Around closure for createFTPendingNewTX, which carries one more int than createFTSPending, in
 * slot 11, with the JoinPoint moved to slot 12.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure21 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure21(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// The repository comes from args[0], not state[0]; all other values come from state, and
		// the boolean result is boxed for the Object return.
		return Conversions.booleanObject(FTSRepositoryImpl.createFTPendingNewTX_aroundBody20((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], Conversions.intValue(state[5]), (FTSActionType) state[6], Conversions.intValue(state[7]), (String) state[8], Conversions.booleanValue(state[9]), (String) state[10], Conversions.intValue(state[11]), (JoinPoint) state[12]));
	}
}
