/*
 * Replays the saved target, context, name, list and join point into
 * ApiBaseImpl.getFieldNamesByIds_aroundBody86 when AspectJ around advice proceeds, and returns its
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure87 extends AroundClosure {

    public ApiBaseImpl$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The list is passed on as a raw List, so its element type is not checked here.
        return ApiBaseImpl.getFieldNamesByIds_aroundBody86((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (List) state[3], (JoinPoint) state[4]);    
    }
}
