/*
 * AspectJ around-closure: run takes the FormRepositoryImpl from its run arguments and the String
 * and JoinPoint from state, returning initializeStatisticsForm_aroundBody2's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure3 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.initializeStatisticsForm_aroundBody2((FormRepositoryImpl) args[0], (String) state[1],
				(JoinPoint) state[2]);
	}
}
