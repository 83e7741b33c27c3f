/*
 * Only closure of the callCreateOverlay path, handed to the ARTransactionalManager; run forwards
 * the captured values to doCallCreateOverlay and returns null because that body returns nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure31 extends AroundClosure {
    public OverlayFacadeImplClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        OverlayFacadeImpl.doCallCreateOverlay((OverlayFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (String) state[3],
                (Long) state[4], (Long) state[5], (JoinPoint) state[6]);
        return null;
    }
}
