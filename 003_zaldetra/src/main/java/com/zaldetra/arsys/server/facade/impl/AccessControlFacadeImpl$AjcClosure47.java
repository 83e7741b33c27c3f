/*
 * Lets around advice resume the original createUser body, taking the receiver from run's arguments
 * instead of the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure47 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure47(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // args[0] must be an AccessControlFacadeImpl; state[0] is skipped, so the proceeding
        // advice decides the target. The void body yields null.
        AccessControlFacadeImpl.createUser_aroundBody46((AccessControlFacadeImpl)args[0], (CallContext)state[1], (User)state[2], (JoinPoint)state[3]);
        return null;
    }
}
