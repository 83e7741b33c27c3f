/*
 * Closure handed to AccessControlInterceptor for getObjectChangeTimes. run unpacks the stored
 * facade, context and join point, then continues into objectChangeTimesManaged, the
 * transaction-manager layer.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsFacadeImpl$AjcClosure13 extends AroundClosure {

	public StatisticsFacadeImpl$AjcClosure13(Object[] state) {
		super(state);
	}

	public Object run(Object[] aroundClosureState) {
		Object[] state = super.state;
		StatisticsFacadeImpl ajc$this = (StatisticsFacadeImpl) state[0];
		CallContext context = (CallContext) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		return StatisticsFacadeImpl.objectChangeTimesManaged(ajc$this, context,
				thisJoinPoint);
	}

}
