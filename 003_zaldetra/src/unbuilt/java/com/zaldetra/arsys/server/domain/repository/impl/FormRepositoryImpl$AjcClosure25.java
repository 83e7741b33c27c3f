/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, String, Set and JoinPoint from its
 * captured state, calls getFieldInheritanceAllInheritorFormsInheritingWorkflow_aroundBody24, and
 * returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure25 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure25(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FormRepositoryImpl.getFieldInheritanceAllInheritorFormsInheritingWorkflow_aroundBody24(
				(FormRepositoryImpl) state[0], (String) state[1], (Set) state[2], (JoinPoint) state[3]);
		return null;
	}
}
