/*
 * Lets around advice proceed into init's body as well, but run takes both the service and the join
 * point from the captured state, ignores its own args, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApplicationStateServiceImpl$AjcClosure3 extends AroundClosure {
	public ApplicationStateServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ApplicationStateServiceImpl.init_aroundBody2((ApplicationStateServiceImpl) state[0], (JoinPoint) state[1]);
		return null;
	}
}
