/*
 * Closure that the API tracer advice runs to proceed: run reads the resource instance from state
 * slot 0 and the join point from slot 1 and calls checkAccess.
 */
package com.zaldetra.arsys.rx.application.sanity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SanityResource$AjcClosure5 extends AroundClosure {
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SanityResource.checkAccess((SanityResource)state[0], (JoinPoint)state[1]);
    }

    public SanityResource$AjcClosure5(Object[] state) {
        super(state);
    }
}
