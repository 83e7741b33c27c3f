/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, String and JoinPoint from its captured
 * state and returns initializeStatisticsForm_aroundBody4's result to the caller.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure5 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.initializeStatisticsForm_aroundBody4((FormRepositoryImpl) state[0], (String) state[1],
				(JoinPoint) state[2]);
	}
}
