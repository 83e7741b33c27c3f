/*
 * Replays the getEntries overload that adds a second boolean after the Value. It routes the
 * target, the context, nine further arguments and the JoinPoint through getEntries_aroundBody480
 * for AspectJ around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure481 extends AroundClosure {
    public ApiBaseImpl$AjcClosure481(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Two boolean slots, 8 and 10, sit on either side of the Value at 9. Both unbox the same
        // way, so swapping them in state would pass the wrong flags without any error.
        return ApiBaseImpl.getEntries_aroundBody480((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (Qualification) state[3], (List) state[4], (List) state[5], Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.booleanValue(state[8]), (Value) state[9], Conversions.booleanValue(state[10]), (JoinPoint) state[11]);
    }
}
