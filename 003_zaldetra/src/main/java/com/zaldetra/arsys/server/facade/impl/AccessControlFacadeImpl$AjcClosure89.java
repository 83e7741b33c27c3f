/*
 * Lets around advice resume the isGroupExist overload that takes an int, carrying primitives
 * through the Object-only closure.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure89 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure89(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // state[2] is unboxed to an int for the call and the boolean result is boxed so run can
        // return it.
        return Conversions.booleanObject(AccessControlFacadeImpl.isGroupExist_aroundBody88((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]));
    }
}
