/*
 * Wraps ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody130 as an AroundClosure, so advice can
 * trigger the void body through run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.process.ProcessTimer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure131 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure131(Object[] args) {
        super(args);
    }

    /**
     * The target and all other arguments are read from state indexes 0 to 3. args is ignored.
     */
    public Object run(Object[] args) {
        ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody130((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (ProcessTimer) this.state[2], (JoinPoint) this.state[3]);
        // There is no result to pass back, so null satisfies run's Object return type.
        return null;
    }
}
