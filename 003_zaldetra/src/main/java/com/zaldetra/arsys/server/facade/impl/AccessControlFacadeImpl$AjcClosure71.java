/*
 * Lets around advice continue into the deleteGroup body with the receiver taken from the first
 * element of run's arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure71 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure71(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // args must hold at least one element; the remaining values come from state slots 1 to 4
        // and null is returned.
        AccessControlFacadeImpl.deleteGroup_aroundBody70((AccessControlFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
