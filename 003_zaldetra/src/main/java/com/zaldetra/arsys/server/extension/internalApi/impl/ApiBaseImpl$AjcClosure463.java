/*
 * Resumes a captured getEventStatisticsNameByGuid call on ApiBaseImpl for AspectJ around advice
 * and returns what getEventStatisticsNameByGuid_aroundBody462 returns.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure463 extends AroundClosure {
    public ApiBaseImpl$AjcClosure463(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // It reads this.state rather than the run argument, so values given at proceed time have
        // no effect on this call.
        Object[] state = this.state;
        return ApiBaseImpl.getEventStatisticsNameByGuid_aroundBody462((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
