/*
 * Innermost closure of getOverlayGroups, passed to the Spring transaction aspect; run takes the
 * facade from its arguments and the context, user name and join point from captured state for
 * doGetOverlayGroups.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure21 extends AroundClosure {
    public OverlayFacadeImplClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.doGetOverlayGroups((OverlayFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
