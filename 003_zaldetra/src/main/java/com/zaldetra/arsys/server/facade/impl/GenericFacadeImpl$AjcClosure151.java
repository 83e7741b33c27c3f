/*
 * Lets a call to run carry out the decodeQualification body, using the facade, call context,
 * string and join point captured when the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure151  extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure151(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 to 3 must hold the facade, CallContext, String and JoinPoint in that order, or
        // the casts throw ClassCastException.
        return GenericFacadeImpl.decodeQualification_aroundBody150((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
