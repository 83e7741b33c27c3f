/*
 * Wraps ProcessFacadeImpl.hasProcessReadAccess_aroundBody120 as an AroundClosure whose run returns
 * the body's boolean result boxed as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure121 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure121(Object[] args) {
        super(args);
    }

    /**
     * Uses args[0] for the target, so the instance passed to run wins over state[0]. The other
     * three arguments come from state.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessReadAccess_aroundBody120(
                (ProcessFacadeImpl) args[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
