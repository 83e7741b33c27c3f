/*
 * Wraps a call to ProcessFacadeImpl.getProcess_aroundBody14 as an AroundClosure, so around advice
 * can invoke it through run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure15 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    /**
     * All five arguments come from state in parameter order, target first and JoinPoint last. The
     * result is returned as is.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcess_aroundBody14((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (String) this.state[2], (ProcessGetCriteria) this.state[3],
                (JoinPoint) this.state[4]);
    }
}
