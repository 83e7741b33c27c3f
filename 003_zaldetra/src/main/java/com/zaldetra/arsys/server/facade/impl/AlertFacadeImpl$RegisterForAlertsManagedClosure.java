package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$RegisterForAlertsManagedClosure extends AroundClosure {
    
	public AlertFacadeImpl$RegisterForAlertsManagedClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the array built in registerForAlertsPostOps, which hands this closure to the
	 * post-operations handler.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		AlertFacadeImpl.registerForAlertsManaged((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(ConnectionInfo) state[2],
				(JoinPoint) state[3]
		);
		return null;
	}
}
