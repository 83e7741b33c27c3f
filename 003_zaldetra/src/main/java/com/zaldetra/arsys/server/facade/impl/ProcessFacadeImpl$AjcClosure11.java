/*
 * Wraps a call to ProcessFacadeImpl.getProcess_aroundBody10 as an AroundClosure, so around advice
 * can invoke it through run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure11 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    /**
     * State holds five entries in parameter order: target, CallContext, String, ProcessGetCriteria
     * and JoinPoint. args is not read.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcess_aroundBody10((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (String) this.state[2], (ProcessGetCriteria) this.state[3],
                (JoinPoint) this.state[4]);
    }
}
