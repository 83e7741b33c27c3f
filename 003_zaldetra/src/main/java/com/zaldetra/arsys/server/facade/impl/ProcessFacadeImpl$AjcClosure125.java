/*
 * Wraps ProcessFacadeImpl.hasProcessReadAccess_aroundBody124 as an AroundClosure, so around advice
 * can run the body and receive its boolean as an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure125 extends AroundClosure {
    public ProcessFacadeImpl$AjcClosure125(Object[] args) {
        super(args);
    }

    /**
     * State indexes 0 to 3 supply the target, CallContext, String and JoinPoint. Nothing is read
     * from args.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.hasProcessReadAccess_aroundBody124(
                (ProcessFacadeImpl) this.state[0], (CallContext) this.state[1], (String) this.state[2],
                (JoinPoint) this.state[3]));
    }
}
