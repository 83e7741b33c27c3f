/*
 * Handed to the ARTransactionalManager in the getOverlayGroups chain; run forwards the four
 * captured values to getOverlayGroupsWithTransaction and returns its list.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure23 extends AroundClosure {
    public OverlayFacadeImplClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.getOverlayGroupsWithTransaction((OverlayFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
