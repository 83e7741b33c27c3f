/*
 * Around closure for getFTSPending; run passes args[0] as the repository and state slots 1 to 4 as
 * a String, an unboxed int, a String and the JoinPoint, returning the body's result as is.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure29 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure29(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getFTSPending_aroundBody28((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (JoinPoint) state[4]);
	}
}
