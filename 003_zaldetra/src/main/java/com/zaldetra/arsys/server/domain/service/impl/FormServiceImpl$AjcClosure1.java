/*
 * As an AspectJ around closure, calls FormServiceImpl.restartArchiveExecution_aroundBody0 with the
 * target from run's args[0] and the join point from state[1], then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FormServiceImpl$AjcClosure1 extends AroundClosure {

	public FormServiceImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		FormServiceImpl target = (FormServiceImpl) args[0];
		JoinPoint joinPoint = (JoinPoint) state[1];

		FormServiceImpl.restartArchiveExecution_aroundBody0(target, joinPoint);
		return null;
	}
}
