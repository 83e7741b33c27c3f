/*
 * Closure handed to AccessControlInterceptor for getServerStatistics. run reads the facade,
 * context, requested statistics and join point from slots 0 to 3 and continues into
 * serverStatisticsManaged, so the transaction layers start only once the interceptor proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure5 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure5(Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
	    Object[] state = super.state;
	    StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) state[0];
	    CallContext context = (CallContext) state[1];
	    List requestedStatistics = (List) state[2];
	    JoinPoint thisJoinPoint = (JoinPoint) state[3];
	    return StatisticsFacadeImpl.serverStatisticsManaged(ajc$this,
	                                             context,
	                                             requestedStatistics,
	                                             thisJoinPoint);
	}

}
