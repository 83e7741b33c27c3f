/*
 * Wraps ProcessFacadeImpl.hasProcessChangeAccess_aroundBody108 as an AroundClosure, so advice can
 * obtain the body's boolean result as a boxed Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure109 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure109(Object[] args) {
        super(args);
    }

    /**
     * The state array must hold the target, CallContext, String and JoinPoint at indexes 0 to 3. A
     * different order would fail the casts here.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessChangeAccess_aroundBody108(
                (ProcessFacadeImpl) this.state[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
