/*
 * Lets run carry out one encodeQualification body, turning a stored CallContext, Qualification and
 * JoinPoint into that body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure153  extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure153(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // The facade instance is read from the array passed to run, while the context,
        // qualification and join point come from the state stored by the constructor.
        return GenericFacadeImpl.encodeQualification_aroundBody152((GenericFacadeImpl) args[0], (CallContext) state[1], (Qualification) state[2], (JoinPoint) state[3]);
    }
}
