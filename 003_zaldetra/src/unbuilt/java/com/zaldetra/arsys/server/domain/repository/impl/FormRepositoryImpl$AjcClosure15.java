/*
 * AspectJ around-closure: run takes the FormRepositoryImpl from its run arguments and the Set,
 * List and JoinPoint from state, then returns buildIdList_aroundBody14's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure15 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.buildIdList_aroundBody14((FormRepositoryImpl) args[0], (Set) state[1],
				(List) state[2], (JoinPoint) state[3]);
	}
}
