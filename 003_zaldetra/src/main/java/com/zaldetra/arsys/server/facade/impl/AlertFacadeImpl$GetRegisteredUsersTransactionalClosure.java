package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$GetRegisteredUsersTransactionalClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetRegisteredUsersTransactionalClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the three-element array built in getRegisteredUsersManaged: instance, context,
	 * join point. A different order fails with ClassCastException.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return AlertFacadeImpl.getRegisteredUsersTransactional((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(JoinPoint) state[2]
		);
	}
}
