/*
 * AspectJ around-closure: run casts the FormRepositoryImpl, Form and JoinPoint from its captured
 * state and returns getArchivableForm_aroundBody12's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure13 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.getArchivableForm_aroundBody12((FormRepositoryImpl) state[0], (Form) state[1],
				(JoinPoint) state[2]);
	}
}
