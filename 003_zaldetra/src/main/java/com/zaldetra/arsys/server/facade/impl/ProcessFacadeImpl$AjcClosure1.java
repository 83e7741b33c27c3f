/*
 * Wraps a call to ProcessFacadeImpl.isProcessExist_aroundBody0 as an AspectJ AroundClosure, so
 * around advice can invoke it later through run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure1 extends AroundClosure {

    public ProcessFacadeImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * The target instance is read from args[0], not from state[0]. The boolean result is boxed
     * because run must return an Object.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.isProcessExist_aroundBody0((ProcessFacadeImpl) args[0],
                (CallContext) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]));
    }
}
