/*
 * Wraps a deleteUser call so around advice can proceed into the original body later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure59 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure59(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Every argument is read from state, including the receiver in slot 0, and null is
        // returned since the body has no result.
        AccessControlFacadeImpl.deleteUser_aroundBody58((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
