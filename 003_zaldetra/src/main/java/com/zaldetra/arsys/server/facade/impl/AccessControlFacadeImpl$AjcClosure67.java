/*
 * Resumes a createGroup body for around advice from the receiver, context, group and join point
 * stored in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure67 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure67(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // The casts assume state holds exactly these types in this order; null is returned for the
        // void body.
        AccessControlFacadeImpl.createGroup_aroundBody66((AccessControlFacadeImpl)state[0], (CallContext)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
