/*
 * AspectJ around-closure: run takes the FormRepositoryImpl from its run arguments and the Form and
 * JoinPoint from state, then returns getArchivableForm_aroundBody10's result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.form.Form;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormRepositoryImpl$AjcClosure11 extends AroundClosure {

	public FormRepositoryImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return FormRepositoryImpl.getArchivableForm_aroundBody10((FormRepositoryImpl) args[0], (Form) state[1],
				(JoinPoint) state[2]);
	}
}
