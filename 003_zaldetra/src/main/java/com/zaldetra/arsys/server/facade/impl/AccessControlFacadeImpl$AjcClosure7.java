/*
 * Wraps a verifyUser call so around advice can run the original body through this closure.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure7 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure7(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // All three values come from state; the body's result object is handed back without
        // change.
        return AccessControlFacadeImpl.verifyUser_aroundBody6((AccessControlFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
    }
}
