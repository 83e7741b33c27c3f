/*
 * Around closure for setFTSFormInfo that hands the repository, the FTSFormInfo and the JoinPoint
 * from state slots 0 to 2 to the static body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure3 extends AroundClosure
{
	public FTSRepositoryImpl$AjcClosure3(Object[] outerState)
	{
		super(outerState);
	}
	
	public Object run(Object[] args)
	{
		Object[] state = this.state;
		FTSRepositoryImpl.setFTSFormInfo_aroundBody2((FTSRepositoryImpl) state[0], (FTSFormInfo) state[1], (JoinPoint) state[2]);
		// Null is returned because the body has no result.
		return null;
	}
}
