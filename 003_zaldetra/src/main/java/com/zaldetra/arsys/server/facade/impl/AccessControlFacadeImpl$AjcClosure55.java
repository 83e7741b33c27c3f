/*
 * Lets around advice continue into the deleteUser body, with the target object supplied as the
 * first argument to run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure55 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure55(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Only the receiver comes from args; the context, two strings and join point come from
        // state slots 1 to 4, and null is returned.
        AccessControlFacadeImpl.deleteUser_aroundBody54((AccessControlFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
