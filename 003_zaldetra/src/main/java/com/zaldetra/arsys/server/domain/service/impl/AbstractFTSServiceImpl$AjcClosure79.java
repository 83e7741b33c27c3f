/*
 * Resumes a getModifiedDateFieldIDs call on a join form for around advice. run casts slot 1 back
 * to JoinForm and returns the body's result as is.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.form.JoinForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure79 extends AroundClosure{
	
	public AbstractFTSServiceImpl$AjcClosure79(Object[] args) {
		super(args);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbstractFTSServiceImpl target = (AbstractFTSServiceImpl) state[0];
		JoinForm joinForm = (JoinForm) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		return AbstractFTSServiceImpl.getModifiedDateFieldIDs_aroundBody78(target, joinForm, joinPoint);
	}
}
