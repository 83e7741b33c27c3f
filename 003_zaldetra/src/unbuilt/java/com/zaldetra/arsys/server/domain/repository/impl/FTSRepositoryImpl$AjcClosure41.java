/*
 * Around closure for getFTPendingByStateRowCount that passes args[0] as the repository, plus an
 * EnumSet, a String and an unboxed long from state slots 1 to 3 and the JoinPoint from slot 4.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure41 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure41(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// The int count is boxed by Conversions.intObject for run's Object return.
		return Conversions.intObject(FTSRepositoryImpl.getFTPendingByStateRowCount_aroundBody40((FTSRepositoryImpl) args[0], (EnumSet) state[1], (String) state[2], Conversions.longValue(state[3]), (JoinPoint) state[4]));
	}
}
