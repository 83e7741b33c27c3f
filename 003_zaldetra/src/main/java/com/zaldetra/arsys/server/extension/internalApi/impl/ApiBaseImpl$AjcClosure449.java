/*
 * Replays a captured createEventStatistics call on ApiBaseImpl for AspectJ around advice. It uses
 * the target, context, EventStatistics and JoinPoint stored in the state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure449 extends AroundClosure {
    public ApiBaseImpl$AjcClosure449(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ApiBaseImpl.createEventStatistics_aroundBody448((ApiBaseImpl) state[0], (InternalCallContext) state[1], (EventStatistics) state[2], (JoinPoint) state[3]);
        // The body returns nothing, so run yields null to meet the Object return type of
        // AroundClosure.run.
        return null;
    }
}
