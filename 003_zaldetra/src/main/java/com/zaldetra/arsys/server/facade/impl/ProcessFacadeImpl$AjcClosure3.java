/*
 * Wraps ProcessFacadeImpl.isProcessExist_aroundBody2 as an AroundClosure, so around advice can
 * invoke the body and get its boolean result back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure3 extends AroundClosure {

    public ProcessFacadeImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * Everything comes from state, target included at index 0. The primitive boolean is boxed via
     * Conversions.booleanObject because run returns Object.
     */
    public Object run(Object[] args) {
        return Conversions.booleanObject(ProcessFacadeImpl.isProcessExist_aroundBody2((ProcessFacadeImpl) this.state[0],
                (CallContext) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]));
    }
}
