/*
 * Proceeds into setApplicationState_aroundBody86 with every argument read in order from the
 * captured state. The run argument array is ignored.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure87 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure87(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		GenericFacadeImpl.setApplicationState_aroundBody86((GenericFacadeImpl)
				state[0], (CallContext) state[1],(String)state[2], (String)state[3],(JoinPoint)state[4]);
		// Null is returned unconditionally after the call, so callers of run get no value from it.
		return null;
	}
}
