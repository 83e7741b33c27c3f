/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, List and JoinPoint from its captured
 * state and returns getFormsWithoutFilterscripts_aroundBody22's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure23 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure23(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.getFormsWithoutFilterscripts_aroundBody22((FormRepositoryImpl) state[0],
				(List) state[1], (JoinPoint) state[2]);
	}
}
