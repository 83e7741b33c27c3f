/*
 * Replays the saved target, context, name, two lists and join point into
 * ApiBaseImpl.setFields_aroundBody74 when AspectJ around advice proceeds, and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure75 extends AroundClosure {

    public ApiBaseImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored, so the six state slots must match these casts in order.
        return ApiBaseImpl.setFields_aroundBody74((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (List) state[4], (JoinPoint) state[5]);    
    }
}
