/*
 * Lets around advice resume getUsers with the receiver supplied as run's first argument and the
 * numeric values stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure9 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure9(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // state[2] becomes an int and state[3] a long before the call; the body's result object is
        // returned unchanged.
        return AccessControlFacadeImpl.getUsers_aroundBody8((AccessControlFacadeImpl)args[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.longValue(state[3]), (JoinPoint)state[4]);
    }
}
