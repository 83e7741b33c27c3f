/*
 * Also proceeds into reloadCache's body, but here run takes the service from state[0], the unboxed
 * boolean flag from state[1] and the join point from state[2], ignores its args, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.applicationstate.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplicationStateServiceImpl$AjcClosure7 extends AroundClosure {
	public ApplicationStateServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		ApplicationStateServiceImpl.reloadCache_aroundBody6((ApplicationStateServiceImpl) state[0],
				Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
