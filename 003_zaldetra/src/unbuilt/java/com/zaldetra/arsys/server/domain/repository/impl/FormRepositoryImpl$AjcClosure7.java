/*
 * AspectJ around-closure: run takes the FormRepositoryImpl from its run arguments and the
 * JoinPoint from state, calls initFormInfos_aroundBody6, and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure7 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FormRepositoryImpl.initFormInfos_aroundBody6((FormRepositoryImpl) args[0], (JoinPoint) state[1]);
		return null;
	}
}
