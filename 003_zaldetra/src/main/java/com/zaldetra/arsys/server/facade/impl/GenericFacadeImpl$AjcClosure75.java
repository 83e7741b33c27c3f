/*
 * Proceeds into getApplicationState_aroundBody74. The facade comes from args[0] of the run array,
 * and the CallContext, String and JoinPoint come from captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure75 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure75(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// An empty args array throws ArrayIndexOutOfBoundsException before the body is reached.
		return GenericFacadeImpl.getApplicationState_aroundBody74((GenericFacadeImpl)
				args[0],(CallContext)state[1], (String)state[2],(JoinPoint)state[3]);
	}
}
