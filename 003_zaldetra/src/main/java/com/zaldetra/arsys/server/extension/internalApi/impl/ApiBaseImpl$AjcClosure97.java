/*
 * Captures the target object, call context, list and join point in one array when built, then
 * unpacks them in run so the around advice can resume the intercepted call.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure that proceeds to the original getFormIdsByNames body.
public class ApiBaseImpl$AjcClosure97 extends AroundClosure {

    public ApiBaseImpl$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The slots are read by position (0 target, 1 context, 2 list, 3 join point), so the array
        // given to the constructor must use this order or a cast fails.
        ApiBaseImpl target = (ApiBaseImpl) state[0];
        InternalCallContext context = (InternalCallContext) state[1];
        List formNames = (List) state[2];
        JoinPoint aThisJoinPoint = (JoinPoint) state[3];
        return ApiBaseImpl.getFormIdsByNames_aroundBody96(target, context, formNames, aThisJoinPoint);
    }
}
