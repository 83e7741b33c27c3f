/*
 * Replays a captured getEventStatisticsGuidByName call, which takes one String after the context,
 * through getEventStatisticsGuidByName_aroundBody460 when around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure461 extends AroundClosure {
    public ApiBaseImpl$AjcClosure461(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body's result passes back unchanged as Object.
        return ApiBaseImpl.getEventStatisticsGuidByName_aroundBody460((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
