/*
 * Wraps ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody128, a body with no return value, as
 * an AroundClosure callable from advice.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.process.ProcessTimer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure129 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure129(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The target comes from args[0]. The CallContext, ProcessTimer and JoinPoint come from
        // state indexes 1 to 3.
        ProcessFacadeImpl.scheduleProcessTimerJob_aroundBody128((ProcessFacadeImpl) args[0],
                (CallContext) this.state[1], (ProcessTimer) this.state[2], (JoinPoint) this.state[3]);
        // run must return an Object, so completion of the void body is reported as null.
        return null;
    }
}
