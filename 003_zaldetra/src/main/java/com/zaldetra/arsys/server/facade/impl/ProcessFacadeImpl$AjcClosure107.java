/*
 * Wraps ProcessFacadeImpl.hasProcessChangeAccess_aroundBody106 as an AroundClosure, returning its
 * boolean result boxed through Conversions.booleanObject.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure107 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure107(Object[] args) {
        super(args);
    }

    /**
     * All four arguments, the target included, are read from state indexes 0 to 3 in the body's
     * parameter order. args is ignored.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessChangeAccess_aroundBody106(
                (ProcessFacadeImpl) this.state[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
