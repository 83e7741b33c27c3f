/*
 * Around closure for getIndexingSchemasWithServerCount that reads both the repository and the
 * JoinPoint from state slots 0 and 1 and returns the body's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure39 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure39(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getIndexingSchemasWithServerCount_aroundBody38((FTSRepositoryImpl) state[0], (JoinPoint) state[1]);
	}
}
