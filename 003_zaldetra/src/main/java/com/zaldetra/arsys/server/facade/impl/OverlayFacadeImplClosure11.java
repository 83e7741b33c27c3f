/*
 * Innermost closure of the convertOverlay chain, passed to the Spring transaction aspect by
 * convertOverlayWithTransaction; run takes the facade from its arguments, the rest from captured
 * state, and returns the locator doConvertOverlay produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure11 extends AroundClosure {
    public OverlayFacadeImplClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.doConvertOverlay((OverlayFacadeImpl) args[0], (CallContext) state[1], (MetadataDefLocator) state[2], (MetadataDefLocator) state[3], (String) state[4],
                (OverlayConversionType) state[5], (JoinPoint) state[6]);
    }
}
