/*
 * Replays the saved target, context, name, two int values and join point into
 * ApiBaseImpl.getFieldIds_aroundBody76 when AspectJ around advice proceeds, and returns its
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure77 extends AroundClosure {

    public ApiBaseImpl$AjcClosure77(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slots 3 and 4 hold boxed numbers, and Conversions.intValue unboxes them to the int
        // parameters the body method takes.
        return ApiBaseImpl.getFieldIds_aroundBody76((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);    
    }
}
