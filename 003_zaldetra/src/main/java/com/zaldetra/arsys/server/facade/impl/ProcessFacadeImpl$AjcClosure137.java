/*
 * Wraps ProcessFacadeImpl.onProcessTimerJobAdded_aroundBody136, which takes only a target and a
 * JoinPoint, as an AroundClosure.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure137 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure137(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The target comes from args[0], and the JoinPoint comes from state[1].
        ProcessFacadeImpl.onProcessTimerJobAdded_aroundBody136((ProcessFacadeImpl) args[0],
                (JoinPoint) this.state[1]);
        // null is returned because the body returns nothing.
        return null;
    }
}
