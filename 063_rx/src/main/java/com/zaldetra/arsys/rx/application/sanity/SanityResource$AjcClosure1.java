/*
 * Closure that the transaction advice runs to proceed: run reads the resource instance from state
 * slot 0 and the join point from slot 1 and calls buildSanityResponse, the last step.
 */
package com.zaldetra.arsys.rx.application.sanity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SanityResource$AjcClosure1 extends AroundClosure {
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SanityResource.buildSanityResponse((SanityResource)state[0], (JoinPoint)state[1]);
    }

    public SanityResource$AjcClosure1(Object[] state) {
        super(state);
    }
}
