/*
 * AspectJ around closure that ARTransactionalManager runs for releaseCurrentUser. It unpacks the
 * tracer, context, user name, boxed cache id and join point from captured state and forwards them
 * to releaseCurrentUserAdvised, which adds the transaction advice.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiTracer$AjcClosure7 extends AroundClosure {
    public ApiTracer$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ApiTracer.releaseCurrentUserAdvised((ApiTracer) state[0], (CallContext) state[1], (String) state[2],
                Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
