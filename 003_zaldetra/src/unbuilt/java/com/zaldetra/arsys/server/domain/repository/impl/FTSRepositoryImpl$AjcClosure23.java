/*
 * Around closure for createFTPendingNewTX that reads the repository and all its arguments from the
 * captured state, then boxes the boolean the body returns.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure23 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure23(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// Slot order must match the body's parameters exactly: String, int, String, String, int,
		// FTSActionType, int, String, boolean, String, int, then the JoinPoint in slot 12; a
		// shifted slot fails with ClassCastException.
		return Conversions.booleanObject(FTSRepositoryImpl.createFTPendingNewTX_aroundBody22((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (String) state[4], Conversions.intValue(state[5]), (FTSActionType) state[6], Conversions.intValue(state[7]), (String) state[8], Conversions.booleanValue(state[9]), (String) state[10], Conversions.intValue(state[11]), (JoinPoint) state[12]));
	}
}
