/*
 * Proceeds into getListApplicationState_aroundBody88. The CallContext and JoinPoint come from
 * captured state, while the facade comes from args[0] of the run array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure89 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure89(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Using args[0] means run fails with ArrayIndexOutOfBoundsException when handed an empty
		// array.
		return GenericFacadeImpl.getListApplicationState_aroundBody88((GenericFacadeImpl)
				args[0],(CallContext)state[1], (JoinPoint)state[2]);
	}
}
