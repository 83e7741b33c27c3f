/*
 * Packages an updateFTPendingReindexStatus call for around advice. run casts each state slot back
 * to its type and unboxes the int slots 1 and 3 with Conversions.intValue. It then calls the body
 * and returns null, since the body has no result.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure61 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure61(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		int formId = Conversions.intValue(state[1]);
		String formName = (String) state[2];
		int status = Conversions.intValue(state[3]);
		String serverName = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		AbstractFTSServiceImpl.updateFTPendingReindexStatus_aroundBody60(target, formId, formName, status, serverName, joinPoint);
		return null;
	}
}
