/*
 * AspectJ around-closure: run casts the FormRepositoryImpl and JoinPoint from its captured state,
 * calls initFormInfos_aroundBody8, and returns null afterwards.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure9 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FormRepositoryImpl.initFormInfos_aroundBody8((FormRepositoryImpl) state[0], (JoinPoint) state[1]);
		return null;
	}
}
