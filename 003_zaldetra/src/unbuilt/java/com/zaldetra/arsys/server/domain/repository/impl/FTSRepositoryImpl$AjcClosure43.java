/*
 * Around closure for getFTPendingByStateRowCount that reads the repository and its arguments from
 * state slots 0 to 4.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure43 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure43(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// The long in slot 3 is unboxed by Conversions.longValue, and the int result is boxed with
		// Conversions.intObject since run must return an Object.
		return Conversions.intObject(FTSRepositoryImpl.getFTPendingByStateRowCount_aroundBody42((FTSRepositoryImpl) state[0], (EnumSet) state[1], (String) state[2], Conversions.longValue(state[3]), (JoinPoint) state[4]));
	}
}
