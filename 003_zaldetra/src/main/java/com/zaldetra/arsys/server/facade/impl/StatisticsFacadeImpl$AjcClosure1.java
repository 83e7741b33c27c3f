/*
 * Closure handed to the Spring transaction aspect for getServerStatistics; run calls
 * serverStatisticsBody, the innermost step, which queries StatisticsService.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure1 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
		Object[] state = super.state;
		// The facade comes from the run argument, not from slot 0 of the stored state.
		StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) aroundClosureState[0];
		CallContext context = (CallContext) state[1];
		List requestedStatistics = (List) state[2];
		JoinPoint thisJoinPoint = (JoinPoint) state[3];
		return StatisticsFacadeImpl.serverStatisticsBody(ajc$this,
				context, requestedStatistics, thisJoinPoint);
	}
}
