/*
 * Lets run carry out the decodeAssignment body numbered 164 with a stored facade, call context,
 * string and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure165 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure165(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // Each of the four values is cast from this.state, so a mismatched type in any slot ends
        // the call with ClassCastException.
        return GenericFacadeImpl.decodeAssignment_aroundBody164((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
    
}
