/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, List and JoinPoint from its captured
 * state, calls addToCacheInTransaction_aroundBody18, and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure19 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FormRepositoryImpl.addToCacheInTransaction_aroundBody18((FormRepositoryImpl) state[0], (List) state[1],
				(JoinPoint) state[2]);
		return null;
	}
}
