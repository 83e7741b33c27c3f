/*
 * Resumes the isGroupExist overload that takes a String for around advice, from values captured in
 * state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure93 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure93(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // The name in state[2] is passed as is, while the boolean result is boxed with
        // Conversions.booleanObject.
        return Conversions.booleanObject(AccessControlFacadeImpl.isGroupExist_aroundBody92((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
    }
}
