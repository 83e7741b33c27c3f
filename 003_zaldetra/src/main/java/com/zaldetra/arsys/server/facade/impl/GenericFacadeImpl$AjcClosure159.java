/*
 * Lets run carry out the encodeQualification body numbered 158, returning whatever that body
 * returns for the stored facade, context and qualification.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure159  extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure159(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // Everything comes from this.state, which super filled from the constructor's array, so
        // the same closure yields the same call each time run is invoked.
        return GenericFacadeImpl.encodeQualification_aroundBody158((GenericFacadeImpl) state[0], (CallContext) state[1], (Qualification) state[2], (JoinPoint) state[3]);
    }
}
