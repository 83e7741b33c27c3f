/*
 * Wraps ProcessFacadeImpl.hasProcessExecuteAccess_aroundBody114 as an AroundClosure, boxing its
 * boolean result so run can return it as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure115 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure115(Object[] args) {
        super(args);
    }

    /**
     * Every argument is taken from state, the target at index 0 and the JoinPoint at index 3. The
     * args parameter plays no part.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessExecuteAccess_aroundBody114(
                (ProcessFacadeImpl) this.state[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
