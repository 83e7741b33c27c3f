/*
 * Lets run carry out the decodeAssignment body numbered 166, passing the stored facade, call
 * context, string and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure167 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure167(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // The result of the body is returned unchanged as an Object, and the array passed to run
        // is not read.
        return GenericFacadeImpl.decodeAssignment_aroundBody166((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
    
}
