/*
 * Replays the saved target, call arguments and join point into
 * ApiBaseImpl.createFields_aroundBody72 when AspectJ around advice proceeds, and returns that
 * method's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure73 extends AroundClosure {

    public ApiBaseImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is unused and every value comes from state, so slots 0 to 6 must
        // follow the order of these casts or a ClassCastException is thrown.
        return ApiBaseImpl.createFields_aroundBody72((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (boolean[]) state[5], (JoinPoint) state[6]);    
    }
}
