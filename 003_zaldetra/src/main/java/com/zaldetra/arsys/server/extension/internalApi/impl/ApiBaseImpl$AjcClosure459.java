/*
 * Holds the arguments of getEventStatisticsByLocators so that AspectJ around advice can resume it.
 * run restores them from state and returns the result of
 * getEventStatisticsByLocators_aroundBody458.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure459 extends AroundClosure {
    public ApiBaseImpl$AjcClosure459(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The order is target, context, long, List, criteria, JoinPoint. A wrong type in any slot
        // fails with ClassCastException before the body runs.
        return ApiBaseImpl.getEventStatisticsByLocators_aroundBody458((ApiBaseImpl) state[0], (InternalCallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (EventStatisticsGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
