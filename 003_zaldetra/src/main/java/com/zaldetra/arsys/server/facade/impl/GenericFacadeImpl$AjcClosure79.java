/*
 * Proceeds into getApplicationState_aroundBody78 with all four arguments taken from this.state.
 * The array passed to run is not used.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure79 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure79(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Each slot is cast to its parameter type, so a slot of another type throws
		// ClassCastException here.
		return GenericFacadeImpl.getApplicationState_aroundBody78((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String)state[2],(JoinPoint)state[3]);
	}
}
