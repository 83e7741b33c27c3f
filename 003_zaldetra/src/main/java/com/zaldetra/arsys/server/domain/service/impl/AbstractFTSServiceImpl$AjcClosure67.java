/*
 * Resumes a getFormById call under around advice. run unboxes the captured form id with
 * Conversions.intValue and returns the body's result as is.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure67 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure67(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		int formId = Conversions.intValue(state[1]);
		JoinPoint joinPoint = (JoinPoint) state[2];
		return AbstractFTSServiceImpl.getFormById_aroundBody66(target, formId, joinPoint);
	}
}
