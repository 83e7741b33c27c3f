/*
 * Proceeds into setApplicationState_aroundBody84, taking five arguments from this.state: the
 * facade, CallContext, two Strings and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure85 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure85(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		GenericFacadeImpl.setApplicationState_aroundBody84((GenericFacadeImpl)
				state[0], (CallContext) state[1],(String)state[2], (String)state[3],(JoinPoint)state[4]);
		// The body's result is not passed on, so proceeding through this closure always yields
		// null.
		return null;
	}
}
