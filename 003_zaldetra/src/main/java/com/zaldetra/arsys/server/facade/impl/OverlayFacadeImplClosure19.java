/*
 * Outermost closure of convertOverlay, built in the public method and handed to the ApiTracer; run
 * forwards the captured values, facade first and join point last, to
 * convertOverlayWithAccessControl and returns its locator.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure19 extends AroundClosure {
    public OverlayFacadeImplClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.convertOverlayWithAccessControl((OverlayFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (MetadataDefLocator) state[3], (String) state[4],
                (OverlayConversionType) state[5], (JoinPoint) state[6]);
    }
}
