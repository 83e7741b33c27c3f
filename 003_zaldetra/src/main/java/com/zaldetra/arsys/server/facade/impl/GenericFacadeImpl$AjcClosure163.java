/*
 * Lets run carry out the decodeAssignment body numbered 162, using the facade, context, string and
 * join point held in the closure's state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure163 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure163(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // Slot order is facade, context, string, join point; the array passed to run is not read.
        return GenericFacadeImpl.decodeAssignment_aroundBody162((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
    
}
