/*
 * Wraps ProcessFacadeImpl.hasProcessExecuteAccess_aroundBody116 as an AroundClosure, so advice can
 * call the body and get its boolean back boxed.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure117 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure117(Object[] args) {
        super(args);
    }

    /**
     * Reads the target, CallContext, String and JoinPoint from state indexes 0 to 3. A misordered
     * state array throws ClassCastException here.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessExecuteAccess_aroundBody116(
                (ProcessFacadeImpl) this.state[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
