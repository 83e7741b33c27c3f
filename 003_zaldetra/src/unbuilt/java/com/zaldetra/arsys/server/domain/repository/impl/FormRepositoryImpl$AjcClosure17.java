/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, Set, List and JoinPoint from its
 * captured state and returns buildIdList_aroundBody16's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure17 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.buildIdList_aroundBody16((FormRepositoryImpl) state[0], (Set) state[1],
				(List) state[2], (JoinPoint) state[3]);
	}
}
