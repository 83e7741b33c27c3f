/*
 * Lets around advice resume a createUser body using only the values captured when the closure was
 * built.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure49 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure49(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // The receiver, context, user and join point come from state slots 0 to 3; null is
        // returned because the body returns nothing.
        AccessControlFacadeImpl.createUser_aroundBody48((AccessControlFacadeImpl)state[0], (CallContext)state[1], (User)state[2], (JoinPoint)state[3]);
        return null;
    }
}
