/*
 * Lets around advice proceed into the body of ApplicationStateServiceImpl's init: run takes the
 * service from args[0] and the join point from the captured state, then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStateServiceImpl$AjcClosure1 extends AroundClosure {
	public ApplicationStateServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ApplicationStateServiceImpl.init_aroundBody0((ApplicationStateServiceImpl) args[0], (JoinPoint) state[1]);
		return null;
	}
}
