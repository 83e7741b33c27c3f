/*
 * Wraps ProcessFacadeImpl.createProcess_aroundBody26 as an AroundClosure, letting advice run the
 * void body with the values stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure27 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Reads every argument from state. The domain Process type is fully qualified so it does
        // not clash with java.lang.Process.
        ProcessFacadeImpl.createProcess_aroundBody26((ProcessFacadeImpl) this.state[0], (CallContext) this.state[1],
                (com.zaldetra.arsys.domain.process.Process) this.state[2], (JoinPoint) this.state[3]);
        // null stands for the absent result of the void body.
        return null;
    }
}
