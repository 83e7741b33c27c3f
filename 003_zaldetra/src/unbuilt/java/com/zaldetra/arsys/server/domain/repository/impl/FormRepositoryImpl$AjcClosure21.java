/*
 * AspectJ around-closure: run takes the FormRepositoryImpl from its run arguments and the List and
 * JoinPoint from state, returning getFormsWithoutFilterscripts_aroundBody20's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure21 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.getFormsWithoutFilterscripts_aroundBody20((FormRepositoryImpl) args[0],
				(List) state[1], (JoinPoint) state[2]);
	}
}
