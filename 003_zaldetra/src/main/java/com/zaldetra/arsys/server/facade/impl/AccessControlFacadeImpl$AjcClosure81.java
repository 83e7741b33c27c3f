/*
 * Resumes a getGroupCacheEvent body for around advice using only captured state, boxing primitives
 * in and out.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure81 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure81(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // The stored flag in state[2] is unwrapped to a boolean, and the int result is wrapped
        // because run returns Object.
        return Conversions.intObject(AccessControlFacadeImpl.getGroupCacheEvent_aroundBody80((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]));
    }
}
