/*
 * Innermost closure of the createOverlay chain, passed to the Spring transaction aspect; run takes
 * the facade from its run arguments and the other call values from captured state, calls
 * doCreateOverlay, and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure1 extends AroundClosure {
    public OverlayFacadeImplClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        OverlayFacadeImpl.doCreateOverlay((OverlayFacadeImpl) args[0], (CallContext) state[1], (MetadataDefLocator) state[2], (String) state[3],
                (Long) state[4], (Long) state[5], (JoinPoint) state[6]);
        return null;
    }
}
