/*
 * Holds a pending createGroup call, with all its values captured, so around advice can resume the
 * original body.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure65 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure65(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Returns null because the body is void; run's args play no part.
        AccessControlFacadeImpl.createGroup_aroundBody64((AccessControlFacadeImpl)state[0], (CallContext)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
