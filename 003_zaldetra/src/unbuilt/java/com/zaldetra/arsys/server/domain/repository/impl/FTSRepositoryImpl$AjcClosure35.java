/*
 * Around closure for getFTPendingByState that reads the repository from state slot 0 rather than
 * from run's args.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure35 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure35(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// Slots 2 and 3 are unboxed to int and slots 5 and 8 to long through Conversions; the
		// JoinPoint sits in slot 9, after the EnumSet, String, Map and Set values.
		return FTSRepositoryImpl.getFTPendingByState_aroundBody34((FTSRepositoryImpl) state[0], (EnumSet) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String) state[4], Conversions.longValue(state[5]), (Map) state[6], (Set) state[7], Conversions.longValue(state[8]),(JoinPoint) state[9]);
 	}
}
