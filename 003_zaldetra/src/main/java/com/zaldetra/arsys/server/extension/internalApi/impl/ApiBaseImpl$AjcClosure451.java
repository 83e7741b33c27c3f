/*
 * Replays a captured deleteEventStatistics call, which takes one String after the context, on
 * ApiBaseImpl when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure451 extends AroundClosure {
    public ApiBaseImpl$AjcClosure451(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        ApiBaseImpl.deleteEventStatistics_aroundBody450((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (JoinPoint) state[3]);
        // Null is returned because the body has no result.
        return null;
    }
}
