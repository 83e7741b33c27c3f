/*
 * Outermost closure for getServerStatistics, given to ApiTracer. run reads the facade, context,
 * requested list and join point from slots 0 to 3 and continues into
 * serverStatisticsAccessControlled.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure7 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure7(
			Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
		Object[] state = super.state;
		StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		List requestedStatistics = (List) state[2];
		JoinPoint thisJoinPoint = (JoinPoint) state[3];
		return StatisticsFacadeImpl.serverStatisticsAccessControlled(
				ajc$this, context, requestedStatistics, thisJoinPoint);
	}

}
