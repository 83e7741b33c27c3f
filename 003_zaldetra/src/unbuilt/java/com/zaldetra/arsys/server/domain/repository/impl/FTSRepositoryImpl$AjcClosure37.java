/*
 * Around closure for getIndexingSchemasWithServerCount; the body takes only the repository, read
 * here from args[0], and the JoinPoint from state slot 1.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure37 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure37(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		return FTSRepositoryImpl.getIndexingSchemasWithServerCount_aroundBody36((FTSRepositoryImpl) args[0], (JoinPoint) state[1]);
	}
}
