/*
 * Around closure for getFTSPending that takes all inputs from state: the repository in slot 0,
 * then a String, a boxed int unboxed via Conversions.intValue, a String, and the JoinPoint in slot
 * 4.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure31 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure31(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getFTSPending_aroundBody30((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (JoinPoint) state[4]);
	}
}
