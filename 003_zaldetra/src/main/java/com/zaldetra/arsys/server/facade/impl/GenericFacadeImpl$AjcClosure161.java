/*
 * Lets run carry out the decodeAssignment body numbered 160, decoding a stored string for a stored
 * call context.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure161 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure161(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // The facade comes from the array passed to run, while the context, string and join point
        // come from the state stored at construction.
        return GenericFacadeImpl.decodeAssignment_aroundBody160((GenericFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
    
}
