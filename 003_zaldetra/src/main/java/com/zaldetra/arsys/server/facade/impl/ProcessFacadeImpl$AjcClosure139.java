/*
 * Wraps ProcessFacadeImpl.onProcessTimerJobAdded_aroundBody138 as an AroundClosure that needs only
 * two state entries.
 */
package com.zaldetra.arsys.server.facade.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure139 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure139(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The target is state[0] and the JoinPoint is state[1]. args is ignored.
        ProcessFacadeImpl.onProcessTimerJobAdded_aroundBody138((ProcessFacadeImpl) this.state[0],
                (JoinPoint) this.state[1]);
        // run must return an Object, so the void body yields null.
        return null;
    }
}
