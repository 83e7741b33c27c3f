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
public class AlertFacadeImpl$GetAlertEventCountTransactionalClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetAlertEventCountTransactionalClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * State slots follow the order built in getAlertEventCountManaged: instance, context,
	 * qualification, join point. The count is boxed because run returns Object.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return Conversions.intObject(AlertFacadeImpl.getAlertEventCountTransactional((AlertFacadeImpl) state[0], 
				(CallContext) state[1],
				(Qualification) state[2],
				(JoinPoint) state[3]
		));
	}
}
