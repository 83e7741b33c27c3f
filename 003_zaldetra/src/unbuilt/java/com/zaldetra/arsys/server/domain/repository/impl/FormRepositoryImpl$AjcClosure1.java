/*
 * AspectJ around-closure: run casts the FormRepositoryImpl and JoinPoint from its captured state,
 * calls initLocalCacheMode_aroundBody0, and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure1 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FormRepositoryImpl.initLocalCacheMode_aroundBody0((FormRepositoryImpl) state[0], (JoinPoint) state[1]);
		return null;
	}
}
