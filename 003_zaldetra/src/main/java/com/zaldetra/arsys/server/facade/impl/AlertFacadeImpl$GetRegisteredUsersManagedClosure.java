package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$GetRegisteredUsersManagedClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetRegisteredUsersManagedClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the array built in getRegisteredUsersAccessChecked. The list passes back
	 * through the access interceptor and is cast to List there.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return AlertFacadeImpl.getRegisteredUsersManaged((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(JoinPoint) state[2]
		);
	}
}
