/*
 * Resumes a deleteUser body for around advice using the receiver, context, two strings and join
 * point captured up front.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure57 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure57(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Slot order must match the body's parameter order; a slot holding the wrong type fails
        // here with ClassCastException. Returns null for the void body.
        AccessControlFacadeImpl.deleteUser_aroundBody56((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
