/*
 * Lets around advice resume an updateFTPendingReindexStatus call. run unpacks the captured form
 * id, form name, status, server name and join point, then invokes the wrapped body. It returns
 * null because that body gives no value.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure59 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure59(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) args[0];
		int formId = Conversions.intValue(state[1]);
		String formName = (String) state[2];
		int status = Conversions.intValue(state[3]);
		String serverName = (String) state[4];
		JoinPoint joinPoint = (JoinPoint) state[5];
		AbstractFTSServiceImpl.updateFTPendingReindexStatus_aroundBody58(target, formId, formName, status, serverName, joinPoint);
		return null;
	}
}
