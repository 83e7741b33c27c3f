/*
 * Outermost closure of createOverlay, built in the public method and handed to the ApiTracer; run
 * forwards the captured facade, call arguments and join point to createOverlayWithAccessControl
 * and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure9 extends AroundClosure {
    public OverlayFacadeImplClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        OverlayFacadeImpl.createOverlayWithAccessControl((OverlayFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (String) state[3], (Long) state[4],
                (Long) state[5], (JoinPoint) state[6]);
        return null;
    }
}
