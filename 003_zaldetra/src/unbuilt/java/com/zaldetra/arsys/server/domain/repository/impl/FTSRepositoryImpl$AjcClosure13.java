/*
 * Around closure for getAllFTSFormInfos: run reads the repository, a String argument and the
 * JoinPoint from state slots 0 to 2 and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure13 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure13(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getAllFTSFormInfos_aroundBody12((FTSRepositoryImpl) state[0], (String) state[1], (JoinPoint) state[2]);
	}
}
