/*
 * Proceeds into getApplicationState_aroundBody76, reading the facade, CallContext, a String and
 * the JoinPoint from slots 0 to 3 of the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure77 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure77(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getApplicationState_aroundBody76((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String)state[2],(JoinPoint)state[3]);
	}
}
