/*
 * Wraps ProcessFacadeImpl.createProcess_aroundBody30 as an AroundClosure that runs the void body
 * with the values held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure31 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // All four arguments are read from state. Process is written fully qualified to mean the
        // domain type rather than java.lang.Process.
        ProcessFacadeImpl.createProcess_aroundBody30((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                (com.zaldetra.arsys.domain.process.Process) this.state[2], (JoinPoint) this.state[3]);
        // The void body has no result, so null is returned.
        return null;
    }
}
