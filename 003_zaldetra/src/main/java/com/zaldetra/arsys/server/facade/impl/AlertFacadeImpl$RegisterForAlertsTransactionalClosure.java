package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$RegisterForAlertsTransactionalClosure extends AroundClosure {
    
	public AlertFacadeImpl$RegisterForAlertsTransactionalClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the array built in registerForAlertsEntryManaged: instance, context, connection
	 * info, join point, in that order.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		AlertFacadeImpl.registerForAlertsTransactional((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(ConnectionInfo) state[2],
				(JoinPoint) state[3]
		);
		// The step is void, so the entry API manager sees null as the result.
		return null;
	}
}
