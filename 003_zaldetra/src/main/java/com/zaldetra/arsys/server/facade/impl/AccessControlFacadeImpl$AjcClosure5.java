/*
 * Holds a pending verifyUser call so around advice can run the original body later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure5 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure5(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Receiver, context and join point are all taken from state; whatever the body returns is
        // passed back as is.
        return AccessControlFacadeImpl.verifyUser_aroundBody4((AccessControlFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
    }
}
