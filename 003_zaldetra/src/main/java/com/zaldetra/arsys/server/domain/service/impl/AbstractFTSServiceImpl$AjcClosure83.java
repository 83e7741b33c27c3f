/*
 * Resumes a sendReindexServerFormsToFTSQueue call under around advice. run casts state slots 1 and
 * 2 back to the server name and the form name list, with the join point in slot 3. It returns null
 * after the body runs.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure83 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure83(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		String serverName = (String) state[1];
		List formNames = (List) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		AbstractFTSServiceImpl.sendReindexServerFormsToFTSQueue_aroundBody82(target, serverName, formNames, joinPoint);
		return null;
	}
}
