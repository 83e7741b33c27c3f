/*
 * Wraps ProcessFacadeImpl.createProcess_aroundBody24, a void body, as an AroundClosure that advice
 * can invoke through run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure25 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The target comes from args[0]. Process is written fully qualified because the bare name
        // would resolve to java.lang.Process.
        ProcessFacadeImpl.createProcess_aroundBody24((ProcessFacadeImpl) args[0], (CallContext) this.state[1],
                (com.zaldetra.arsys.domain.process.Process) this.state[2], (JoinPoint) this.state[3]);
        // The body returns nothing, so run returns null to meet its Object return type.
        return null;
    }
}
