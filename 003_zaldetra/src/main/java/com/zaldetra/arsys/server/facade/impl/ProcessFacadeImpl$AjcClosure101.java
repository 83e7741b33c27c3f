/*
 * Wraps a call to ProcessFacadeImpl.getProcessNameByGuid_aroundBody100 as an AroundClosure. run
 * replays the call with the values the constructor stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure101 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure101(Object[] args) {
        super(args);
    }

    /**
     * Every argument, including the target at index 0, comes from state, and the args parameter is
     * never read. The body's result is returned unchanged.
     */
    public Object run(Object[] args) {
        return ProcessFacadeImpl.getProcessNameByGuid_aroundBody100((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
    }
}
