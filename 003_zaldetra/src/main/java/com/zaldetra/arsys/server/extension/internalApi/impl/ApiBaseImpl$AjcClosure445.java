/*
 * Holds the arguments of an ApiBaseImpl getEventStatistics call so that AspectJ around advice can
 * resume it. run unpacks the captured array and returns whatever getEventStatistics_aroundBody444
 * returns.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure445 extends AroundClosure {
    public ApiBaseImpl$AjcClosure445(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order is fixed: the target at 0, then the context, the String, the criteria,
        // and the JoinPoint last. A mismatch fails with ClassCastException.
        return ApiBaseImpl.getEventStatistics_aroundBody444((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (EventStatisticsGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
