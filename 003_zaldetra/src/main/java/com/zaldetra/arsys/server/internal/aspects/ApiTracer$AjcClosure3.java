/*
 * AspectJ around closure that ARTransactionalManager runs for releaseImpersonatedUser. Its run
 * method takes the tracer, the call context and the join point from captured state, passes them to
 * releaseImpersonatedUserAdvised and returns null.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiTracer$AjcClosure3 extends AroundClosure {
    public ApiTracer$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ApiTracer.releaseImpersonatedUserAdvised((ApiTracer) state[0], (CallContext) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
