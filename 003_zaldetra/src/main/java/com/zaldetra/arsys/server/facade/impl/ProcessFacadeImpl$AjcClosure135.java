/*
 * Wraps ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody134 as an AroundClosure, letting
 * advice execute the void body later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.process.ProcessTimer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure135 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure135(Object[] args) {
        super(args);
    }

    /**
     * Every argument comes from state, with the target at index 0. The args parameter goes unused.
     */
    public Object run(Object[] args) {
        ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody134((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (ProcessTimer) this.state[2], (JoinPoint) this.state[3]);
        // A void body has no value to return, so run returns null.
        return null;
    }
}
