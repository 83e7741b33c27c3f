/*
 * Resumes a deleteGroup body for around advice using values captured when the closure was built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure73 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure73(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // The receiver is state[0], followed by the context, two strings and join point; returns
        // null for the void body.
        AccessControlFacadeImpl.deleteGroup_aroundBody72((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
