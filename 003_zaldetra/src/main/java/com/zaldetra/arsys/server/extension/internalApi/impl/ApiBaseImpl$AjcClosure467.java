/*
 * Captures the arguments of a getEntry overload that takes two Strings, a List and an int, and
 * replays them through getEntry_aroundBody466 for AspectJ around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure467 extends AroundClosure {
    public ApiBaseImpl$AjcClosure467(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The JoinPoint sits last in state, after the unboxed int in slot 5, which matches the
        // body's parameter order.
        return ApiBaseImpl.getEntry_aroundBody466((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (String) state[3], (List) state[4], Conversions.intValue(state[5]), (JoinPoint) state[6]);
    }
}
