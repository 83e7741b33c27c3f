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
public class AlertFacadeImpl$GetAlertEventCountServiceClosure extends AroundClosure {
    
	public AlertFacadeImpl$GetAlertEventCountServiceClosure(Object[] makeClosureArguments) {

		super(makeClosureArguments);
	}

	/**
	 * The instance comes from the array passed to run, and the other three values from the
	 * captured state. intObject boxes the count because run must return an Object.
	 */
	public Object run(Object[] makeClosureArguments) {
		Object[] state = this.state;
		return Conversions.intObject(
				AlertFacadeImpl.getAlertEventCountService((AlertFacadeImpl) makeClosureArguments[0], 
						(CallContext) state[1],
						(Qualification) state[2],
						(JoinPoint) state[3]
				)
		);
	}
}
