/*
 * Wraps ProcessFacadeImpl.hasProcessChangeAccess_aroundBody104 as an AroundClosure. Its run method
 * returns the body's boolean result boxed as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure105 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure105(Object[] args) {
        super(args);
    }

    /**
     * Takes the target from args[0], so whoever calls run supplies the instance. The CallContext,
     * String and JoinPoint still come from state indexes 1 to 3.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessChangeAccess_aroundBody104(
                (ProcessFacadeImpl) args[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
