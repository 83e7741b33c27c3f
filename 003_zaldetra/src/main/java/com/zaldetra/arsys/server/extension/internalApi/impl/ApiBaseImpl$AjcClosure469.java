/*
 * Replays a getEntry overload on ApiBaseImpl for AspectJ around advice. It passes a String, a
 * Qualification, two Lists, a boolean and a Value to getEntry_aroundBody468.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure469 extends AroundClosure {
    public ApiBaseImpl$AjcClosure469(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 6 is unboxed with Conversions.booleanValue; every other slot is a plain cast. The
        // JoinPoint in slot 8 becomes the body's last parameter.
        return ApiBaseImpl.getEntry_aroundBody468((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5], Conversions.booleanValue(state[6]), (Value) state[7], (JoinPoint) state[8]);
    }
}
