/*
 * Wraps ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody132 as an AroundClosure that runs the
 * void body with the values stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.process.ProcessTimer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure133 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure133(Object[] args) {
        super(args);
    }

    /**
     * The cast order must match the state layout: target, CallContext, ProcessTimer, JoinPoint.
     */
    public Object run(Object[] args) {
        ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody132((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (ProcessTimer) this.state[2], (JoinPoint) this.state[3]);
        // Null is returned because the body yields nothing and run must return an Object.
        return null;
    }
}
