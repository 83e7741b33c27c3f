/*
 * Wraps ProcessFacadeImpl.createProcess_aroundBody28 as an AroundClosure, so around advice can
 * execute the void body later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure29 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The target, CallContext, domain Process and JoinPoint come from state indexes 0 to 3.
        // The qualified name avoids java.lang.Process.
        ProcessFacadeImpl.createProcess_aroundBody28((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                (com.zaldetra.arsys.domain.process.Process) this.state[2], (JoinPoint) this.state[3]);
        // run must return an Object, so null is returned after the void body completes.
        return null;
    }
}
