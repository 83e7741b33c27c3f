/*
 * Resumes a createUser body for around advice from the receiver, context, user and join point
 * stored at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure51 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure51(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // run's args are unused; null stands in for the void body's missing result.
        AccessControlFacadeImpl.createUser_aroundBody50((AccessControlFacadeImpl)state[0], (CallContext)state[1], (User)state[2], (JoinPoint)state[3]);
        return null;
    }
}
