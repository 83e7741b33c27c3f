/*
 * Handed to the ARTransactionalManager in the createOverlay chain; run forwards the captured
 * facade, context, locator, label, both masks and join point to createOverlayWithTransaction and
 * returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure3 extends AroundClosure {
    public OverlayFacadeImplClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        OverlayFacadeImpl.createOverlayWithTransaction((OverlayFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (String) state[3],
                (Long) state[4], (Long) state[5], (JoinPoint) state[6]);
        return null;
    }
}
