/*
 * Wraps the call to releaseImpersonatedUserImpl as an AspectJ around closure for the transaction
 * aspect. Its run method takes the tracer from its arguments and the context and join point from
 * captured state.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiTracer$AjcClosure1 extends AroundClosure {
    public ApiTracer$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ApiTracer.releaseImpersonatedUserImpl((ApiTracer) args[0], (CallContext) state[1], (JoinPoint) state[2]);
        return null;
    }
}
