/*
 * Lets run carry out the encodeQualification body numbered 154, with the facade, context,
 * qualification and join point held in the closure's state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure155  extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure155(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // All four values come from the stored state, so the array passed to run is not read; the
        // slot order is facade, context, qualification, join point.
        return GenericFacadeImpl.encodeQualification_aroundBody154((GenericFacadeImpl) state[0], (CallContext) state[1], (Qualification) state[2], (JoinPoint) state[3]);
    }
}
