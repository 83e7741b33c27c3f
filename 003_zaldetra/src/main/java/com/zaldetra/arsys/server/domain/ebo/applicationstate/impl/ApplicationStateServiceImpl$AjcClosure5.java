/*
 * Lets around advice proceed into reloadCache's body: run takes the service from args[0], unboxes
 * the boolean flag from state[1] with Conversions.booleanValue, passes the join point from
 * state[2], and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplicationStateServiceImpl$AjcClosure5 extends AroundClosure {
	public ApplicationStateServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ApplicationStateServiceImpl.reloadCache_aroundBody4((ApplicationStateServiceImpl) args[0],
				Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
