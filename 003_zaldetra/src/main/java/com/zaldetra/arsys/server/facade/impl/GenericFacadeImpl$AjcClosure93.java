/*
 * Proceeds into getListApplicationState_aroundBody92 with all three arguments from this.state.
 * Nothing is read from the array passed to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure93 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure93(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getListApplicationState_aroundBody92((GenericFacadeImpl)
				state[0], (CallContext) state[1], (JoinPoint)state[2]);
	}
}
