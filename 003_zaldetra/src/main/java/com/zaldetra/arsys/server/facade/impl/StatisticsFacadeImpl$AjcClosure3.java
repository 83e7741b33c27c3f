/*
 * Closure handed to ARTransactionalManager for getServerStatistics. run reads the facade, context,
 * requested statistics list and join point from slots 0 to 3 of the stored state and continues
 * into serverStatisticsTransactional. The list is raw, so its element type is not checked here.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure3 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure3(
			Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
	    Object[] state = super.state;
	    StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) state[0];
	    CallContext context = (CallContext) state[1];
	    List requestedStatistics = (List) state[2];
	    JoinPoint thisJoinPoint = (JoinPoint) state[3];
	    return StatisticsFacadeImpl.serverStatisticsTransactional(ajc$this,
	                                               context,
	                                               requestedStatistics,
	                                               thisJoinPoint);
	}

}
