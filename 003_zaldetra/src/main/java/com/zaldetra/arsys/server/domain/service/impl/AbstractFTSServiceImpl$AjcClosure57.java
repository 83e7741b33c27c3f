/*
 * Holds the eight captured values of one markFTSPendingRecordNewTX call as an AspectJ
 * AroundClosure, so around advice can resume that call later through run.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure57 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure57(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		int formId = Conversions.intValue(state[1]);
		String entryId = (String) state[2];
		FTSConstants.FTSPendingStatus pendingStatus = (FTSConstants.FTSPendingStatus) state[3];
		String detail = (String) state[4];
		String serverName = (String) state[5];
		int count = Conversions.intValue(state[6]);
		JoinPoint joinPoint = (JoinPoint) state[7];
		// The body returns a primitive boolean, and run must return an Object, so
		// Conversions.booleanObject boxes it into a Boolean for whoever proceeds.
		return Conversions.booleanObject(AbstractFTSServiceImpl.
				markFTSPendingRecordNewTX_aroundBody56(target, formId, entryId, pendingStatus, detail, serverName, count, joinPoint));
	}
}
