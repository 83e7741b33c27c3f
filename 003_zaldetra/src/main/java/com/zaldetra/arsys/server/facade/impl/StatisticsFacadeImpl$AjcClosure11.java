/*
 * Closure handed to ARTransactionalManager for getObjectChangeTimes. run unpacks the facade,
 * context and join point from slots 0 to 2 of the stored state, then continues into
 * objectChangeTimesTransactional, which opens the Spring transaction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure11 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure11(
			Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
	    Object[] state = super.state;
	    StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) state[0];
	    CallContext context = (CallContext) state[1];
	    JoinPoint thisJoinPoint = (JoinPoint) state[2];
	    return StatisticsFacadeImpl.objectChangeTimesTransactional(ajc$this,
	                                                    context,
	                                                    thisJoinPoint);
	}

}
