/*
 * Replays a captured getAttachment call on ApiBaseImpl, with two Strings and an int, through
 * getAttachment_aroundBody464 when AspectJ around advice proceeds. It returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure465 extends AroundClosure {
    public ApiBaseImpl$AjcClosure465(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 4 holds the int boxed and is unboxed by Conversions.intValue. Slots 2 and 3 are
        // cast straight to String.
        return ApiBaseImpl.getAttachment_aroundBody464((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (String) state[3], Conversions.intValue(state[4]), (JoinPoint) state[5]);
    }
}
