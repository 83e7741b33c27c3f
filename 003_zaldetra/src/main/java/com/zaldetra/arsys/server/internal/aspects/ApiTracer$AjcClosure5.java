/*
 * AspectJ around closure that Spring's transaction aspect proceeds through to reach
 * releaseCurrentUserImpl. The tracer comes from the run arguments. The context, user name, boxed
 * cache id and join point come from captured state, and Conversions.intValue unboxes the cache id.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiTracer$AjcClosure5 extends AroundClosure {
    public ApiTracer$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ApiTracer.releaseCurrentUserImpl((ApiTracer) args[0], (CallContext) state[1], (String) state[2],
                Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
