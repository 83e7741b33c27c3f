/*
 * Wraps a call to ProcessFacadeImpl.getProcess_aroundBody12 as an AroundClosure, so advice can run
 * it and receive its result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure13 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    /**
     * Five state entries are needed: target, CallContext, String, ProcessGetCriteria and
     * JoinPoint, in that order. args is not read.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcess_aroundBody12((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                (String) this.state[2], (ProcessGetCriteria) this.state[3], (JoinPoint) this.state[4]);
    }
}
