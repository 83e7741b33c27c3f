package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$UnregisterForAlertsServiceClosure extends AroundClosure {
    
	public AlertFacadeImpl$UnregisterForAlertsServiceClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * The instance comes from the array passed to run, and the context, connection info and join
	 * point from state slots 1 to 3.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		AlertFacadeImpl.unregisterForAlertsService((AlertFacadeImpl) makeClosureArguments[0], 
				(CallContext) state[1],
				(ConnectionInfo) state[2],
				(JoinPoint) state[3]
		);
		return null;
	}
}
