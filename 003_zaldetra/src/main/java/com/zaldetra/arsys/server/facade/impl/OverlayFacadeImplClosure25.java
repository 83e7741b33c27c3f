/*
 * Handed to the AccessControlInterceptor in the getOverlayGroups chain; run forwards the captured
 * facade, context, user name and join point straight to getOverlayGroupsWithManager.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure25 extends AroundClosure {
    public OverlayFacadeImplClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.getOverlayGroupsWithManager((OverlayFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
