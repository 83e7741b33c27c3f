/*
 * Proceeds into setApplicationState_aroundBody82 with the facade, CallContext, two Strings and the
 * JoinPoint read from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure83 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure83(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		GenericFacadeImpl.setApplicationState_aroundBody82((GenericFacadeImpl)
				state[0], (CallContext) state[1],(String)state[2], (String)state[3],(JoinPoint)state[4]);
		// run must return an Object, and this call yields no value that is kept, so null goes back
		// to the advice.
		return null;
	}
}
