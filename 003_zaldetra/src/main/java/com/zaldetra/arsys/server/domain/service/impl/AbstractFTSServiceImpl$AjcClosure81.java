/*
 * Lets around advice proceed with sendReindexServerFormsToFTSQueue. run recovers the server name
 * and the list of form names from the closure state and calls the body. It returns null because
 * that body produces no value.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure81 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure81(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) args[0];
		String serverName = (String) state[1];
		List formNames = (List) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		AbstractFTSServiceImpl.sendReindexServerFormsToFTSQueue_aroundBody80(target, serverName, formNames, joinPoint);
		return null;
	}
}
