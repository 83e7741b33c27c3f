/*
 * Wraps a pending getListRolesForApplication call so around advice can resume the original body by
 * calling run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure45 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure45(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // All six values, receiver included, are read from the captured state; run's own args are
        // ignored and the result passes straight back.
        return AccessControlFacadeImpl.getListRolesForApplication_aroundBody44((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
    }
}
