/*
 * Replays the saved target, context, name, int value and join point into
 * ApiBaseImpl.getFieldClass_aroundBody82 when AspectJ around advice proceeds, and returns its
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure83 extends AroundClosure {

    public ApiBaseImpl$AjcClosure83(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 3 is boxed in state and is unboxed with Conversions.intValue before the call.
        return ApiBaseImpl.getFieldClass_aroundBody82((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);    
    }
}
