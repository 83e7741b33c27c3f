package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$GetRegisteredUsersServiceClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetRegisteredUsersServiceClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * The instance comes from the array passed to run, and the context and join point from state
	 * slots 1 and 2. The list is returned as is.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return AlertFacadeImpl.getRegisteredUsersService((AlertFacadeImpl) makeClosureArguments[0], 
				(CallContext) state[1],
				(JoinPoint) state[2]
		);
	}
}
