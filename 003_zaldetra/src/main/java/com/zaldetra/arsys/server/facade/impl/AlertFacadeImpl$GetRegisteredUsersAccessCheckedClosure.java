package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$GetRegisteredUsersAccessCheckedClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetRegisteredUsersAccessCheckedClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the array built in the public getRegisteredUsers. The list returns through the
	 * tracer and is cast back to List there.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return AlertFacadeImpl.getRegisteredUsersAccessChecked((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(JoinPoint) state[2]
		);
	}
}
