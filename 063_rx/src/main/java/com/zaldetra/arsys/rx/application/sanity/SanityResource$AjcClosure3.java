/*
 * Closure that the access-control advice runs to proceed: run reads the resource instance from
 * state slot 0 and the join point from slot 1 and calls runInTransaction.
 */
package com.zaldetra.arsys.rx.application.sanity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SanityResource$AjcClosure3 extends AroundClosure {
    public Object run(Object[] args) {
        Object[] state = this.state;
        return SanityResource.runInTransaction((SanityResource)state[0], (JoinPoint)state[1]);
    }

    public SanityResource$AjcClosure3(Object[] state) {
        super(state);
    }
}
