/*
 * Captures the arguments of this getEventStatistics overload and its JoinPoint. When AspectJ
 * around advice proceeds, it replays them through getEventStatistics_aroundBody454 and returns the
 * body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure455 extends AroundClosure {
    public ApiBaseImpl$AjcClosure455(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions unboxes slot 2 to long and slot 4 to boolean. Both Lists and the
        // ObjectPropertyMap are plain casts, so state must follow the body's exact parameter
        // order.
        return ApiBaseImpl.getEventStatistics_aroundBody454((ApiBaseImpl) state[0], (InternalCallContext) state[1], Conversions.longValue(state[2]), (String) state[3], Conversions.booleanValue(state[4]), (List) state[5], (EventStatisticsGetMultiCriteria) state[6], (ObjectPropertyMap) state[7], (List) state[8], (JoinPoint) state[9]);
    }
}
