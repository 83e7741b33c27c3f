/*
 * As an AspectJ around closure, calls FormServiceImpl.invalidateForms_aroundBody4 with the target,
 * call context, form set and join point taken from state slots 0 to 3 in that order; run's
 * arguments are ignored and it returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormServiceImpl$AjcClosure5 extends AroundClosure {

	public FormServiceImpl$AjcClosure5(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		FormServiceImpl target = (FormServiceImpl) state[0];
		CallContext context = (CallContext) state[1];
		Set forms = (Set) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];

		FormServiceImpl.invalidateForms_aroundBody4(target, context, forms, joinPoint);
		return null;
	}
}
