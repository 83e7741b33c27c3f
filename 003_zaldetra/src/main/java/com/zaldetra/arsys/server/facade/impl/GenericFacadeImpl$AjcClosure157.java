/*
 * Lets run carry out the encodeQualification body numbered 156 with the facade, context,
 * qualification and join point captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure157 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure157(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // The casts depend on slot order: facade at 0, CallContext at 1, Qualification at 2 and
        // JoinPoint at 3; any other order fails with ClassCastException.
        return GenericFacadeImpl.encodeQualification_aroundBody156((GenericFacadeImpl) state[0], (CallContext) state[1], (Qualification) state[2], (JoinPoint) state[3]);
    }
}
