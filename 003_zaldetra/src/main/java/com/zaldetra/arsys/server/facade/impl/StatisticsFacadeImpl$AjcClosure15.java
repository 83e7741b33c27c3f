/*
 * Outermost closure for getObjectChangeTimes, given to ApiTracer. When the tracer proceeds, run
 * unpacks the facade, context and join point from slots 0 to 2 and continues into
 * objectChangeTimesAccessControlled.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure15 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure15(
			Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
	    Object[] state = super.state;
	    StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) state[0];
	    CallContext context = (CallContext) state[1];
	    JoinPoint thisJoinPoint = (JoinPoint) state[2];
	    return StatisticsFacadeImpl.objectChangeTimesAccessControlled(ajc$this,
	                                                       context,
	                                                       thisJoinPoint);
	}

}
