/*
 * Proceeds into getApplicationState_aroundBody80, unpacking the facade, CallContext, String and
 * JoinPoint in parameter order from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure81 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure81(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getApplicationState_aroundBody80((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String)state[2],(JoinPoint)state[3]);
	}
}
