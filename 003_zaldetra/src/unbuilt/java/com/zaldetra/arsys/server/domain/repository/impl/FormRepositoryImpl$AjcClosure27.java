/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, String, Set and JoinPoint from its
 * captured state, calls getFieldInheritanceAllInheritorFormsInheritingAssociations_aroundBody26,
 * and returns null afterwards.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure27 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure27(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FormRepositoryImpl.getFieldInheritanceAllInheritorFormsInheritingAssociations_aroundBody26(
				(FormRepositoryImpl) state[0], (String) state[1], (Set) state[2], (JoinPoint) state[3]);
		return null;
	}
}
