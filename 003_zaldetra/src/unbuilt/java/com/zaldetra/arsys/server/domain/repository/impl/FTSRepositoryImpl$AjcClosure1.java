/*
 * Around closure that resumes the getFTSFormInfo body: run unpacks the captured state array and
 * passes its values to the static body method.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure1 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure1(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		// Slot 0 is the repository, slot 1 a String, slot 2 a boxed int unboxed by
		// Conversions.intValue, and slot 3 the JoinPoint.
		return FTSRepositoryImpl.getFTSFormInfo_aroundBody0((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
	}
}
