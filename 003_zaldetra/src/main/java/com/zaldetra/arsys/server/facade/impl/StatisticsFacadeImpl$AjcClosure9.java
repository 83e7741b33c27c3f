/*
 * Closure handed to the Spring transaction aspect for getObjectChangeTimes; run calls
 * objectChangeTimesBody, which queries StatisticsService.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure9 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure9(Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
		Object[] state = super.state;
		// The facade comes from the run argument; slot 0 of the stored state is not read.
		StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) aroundClosureState[0];
		CallContext context = (CallContext) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return StatisticsFacadeImpl.objectChangeTimesBody(ajc$this, context,
				thisJoinPoint);
	}

}
