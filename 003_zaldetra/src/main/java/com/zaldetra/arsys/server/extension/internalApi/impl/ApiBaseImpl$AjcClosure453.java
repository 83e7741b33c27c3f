/*
 * Resumes a captured setEventStatistics call on ApiBaseImpl for AspectJ around advice. It passes
 * the stored EventStatistics and EventStatisticsSetCriteria through
 * setEventStatistics_aroundBody452.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure453 extends AroundClosure {
    public ApiBaseImpl$AjcClosure453(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is not read; the call uses the values captured in this.state when the
        // closure was built.
        Object[] state = this.state;
        ApiBaseImpl.setEventStatistics_aroundBody452((ApiBaseImpl) state[0], (InternalCallContext) state[1], (EventStatistics) state[2], (EventStatisticsSetCriteria) state[3], (JoinPoint) state[4]);
        // The body is void, so the closure reports null.
        return null;
    }
}
