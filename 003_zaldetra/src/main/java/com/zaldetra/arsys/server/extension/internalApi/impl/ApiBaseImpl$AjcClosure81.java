/*
 * Replays the saved target, context, name, int value, get criteria and join point into
 * ApiBaseImpl.getField_aroundBody80 when AspectJ around advice proceeds, and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure81 extends AroundClosure {

    public ApiBaseImpl$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Slot 3 holds a boxed number that Conversions.intValue unboxes, and the other slots are
        // cast in the order they were stored.
        return ApiBaseImpl.getField_aroundBody80((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (FieldGetCriteria) state[4], (JoinPoint) state[5]);    
    }
}
