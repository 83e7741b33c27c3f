/*
 * Replays the saved target, context, name, list, multi-get criteria and join point into
 * ApiBaseImpl.getFields_aroundBody88 when AspectJ around advice proceeds, and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure89 extends AroundClosure {

    public ApiBaseImpl$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is unused, so the five values after the target must sit in state in
        // this order.
        return ApiBaseImpl.getFields_aroundBody88((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (FieldGetMultiCriteria) state[4], (JoinPoint) state[5]);    
    }
}
