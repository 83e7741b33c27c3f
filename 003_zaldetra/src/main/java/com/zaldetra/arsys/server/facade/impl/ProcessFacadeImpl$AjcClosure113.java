/*
 * Wraps ProcessFacadeImpl.hasProcessExecuteAccess_aroundBody112 as an AroundClosure whose run
 * returns the body's boolean boxed as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure113 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure113(Object[] args) {
        super(args);
    }

    /**
     * The target comes from args[0], while the context, string and join point come from state
     * indexes 1 to 3, which the constructor set.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessExecuteAccess_aroundBody112(
                (ProcessFacadeImpl) args[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
