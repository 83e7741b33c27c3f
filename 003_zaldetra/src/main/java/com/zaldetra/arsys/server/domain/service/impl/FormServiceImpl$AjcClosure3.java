/*
 * As an AspectJ around closure, calls FormServiceImpl.restartArchiveExecution_aroundBody2 with the
 * target from state[0] and the join point from state[1]; run's arguments are ignored and it
 * returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormServiceImpl$AjcClosure3 extends AroundClosure {

	public FormServiceImpl$AjcClosure3(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		FormServiceImpl target = (FormServiceImpl) state[0];
		JoinPoint joinPoint = (JoinPoint) state[1];

		FormServiceImpl.restartArchiveExecution_aroundBody2(target, joinPoint);
		return null;
	}
}
