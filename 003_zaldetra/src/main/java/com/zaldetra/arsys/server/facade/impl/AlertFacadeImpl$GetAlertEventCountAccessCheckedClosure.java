package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * A tiny closure around the next step of the call, handed to the aspect
 * that runs around it.
 */
public class AlertFacadeImpl$GetAlertEventCountAccessCheckedClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetAlertEventCountAccessCheckedClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * Slots follow the array built in the public getAlertEventCount. The boxed count returns
	 * through the tracer and is unboxed by the caller.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return Conversions.intObject(AlertFacadeImpl.getAlertEventCountAccessChecked((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(Qualification) state[2],
				(JoinPoint) state[3]
		));
	}
}
