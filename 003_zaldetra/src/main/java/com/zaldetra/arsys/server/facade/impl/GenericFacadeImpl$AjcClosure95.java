/*
 * Proceeds into getListApplicationState_aroundBody94, unpacking the facade, CallContext and
 * JoinPoint from the state captured when the closure was constructed.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure95 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure95(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getListApplicationState_aroundBody94((GenericFacadeImpl)
				state[0], (CallContext) state[1], (JoinPoint)state[2]);
	}
}
