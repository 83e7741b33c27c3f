package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$UnregisterForAlertsAccessCheckedClosure extends AroundClosure {
    
	public AlertFacadeImpl$UnregisterForAlertsAccessCheckedClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the array built in the public unregisterForAlerts. The tracer runs this closure
	 * as its first inner step, and null is returned.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		AlertFacadeImpl.unregisterForAlertsAccessChecked((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(ConnectionInfo) state[2],
				(JoinPoint) state[3]
		);
		return null;
	}
}
