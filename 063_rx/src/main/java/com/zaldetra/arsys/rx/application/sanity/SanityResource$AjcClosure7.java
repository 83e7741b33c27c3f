/*
 * Closure that the design-call advice runs to proceed: run reads the resource instance from state
 * slot 0 and the join point from slot 1 and calls traceApi.
 */
package com.zaldetra.arsys.rx.application.sanity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SanityResource$AjcClosure7 extends AroundClosure {
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SanityResource.traceApi((SanityResource)state[0], (JoinPoint)state[1]);
    }

    public SanityResource$AjcClosure7(Object[] state) {
        super(state);
    }
}
