/*
 * Outermost closure of getOverlayGroups, handed to the ApiTracer; run forwards the four captured
 * values to getOverlayGroupsWithAccessControl and returns the group list.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure27 extends AroundClosure {
    public OverlayFacadeImplClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.getOverlayGroupsWithAccessControl((OverlayFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
