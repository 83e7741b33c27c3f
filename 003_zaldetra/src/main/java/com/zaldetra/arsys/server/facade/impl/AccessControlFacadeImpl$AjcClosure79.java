/*
 * Lets around advice resume getGroupCacheEvent, taking the receiver from run's arguments and
 * carrying the boolean and int across the Object-based closure interface.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure79 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure79(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // state[2] is unboxed to a boolean before the call and the int result is boxed so run can
        // return it as an Object.
        return Conversions.intObject(AccessControlFacadeImpl.getGroupCacheEvent_aroundBody78((AccessControlFacadeImpl)args[0], (CallContext)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]));
    }
}
