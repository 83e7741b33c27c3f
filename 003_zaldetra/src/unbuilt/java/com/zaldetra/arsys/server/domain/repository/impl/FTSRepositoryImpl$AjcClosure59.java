/*
 * Around closure for cleanupFTPending that reads the repository, a String and the JoinPoint from
 * state slots 0 to 2; null is returned since the body is void.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure59 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure59(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.cleanupFTPending_aroundBody58((FTSRepositoryImpl) state[0], (String) state[1], (JoinPoint) state[2]);
		return null;
	}
}
