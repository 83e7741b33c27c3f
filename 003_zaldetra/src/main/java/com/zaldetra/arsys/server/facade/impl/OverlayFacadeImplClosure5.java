/*
 * Handed to the PostTransactionalOpsHandler in the createOverlay chain; run forwards the seven
 * captured values to createOverlayWithManager, so the transaction manager stage sits inside the
 * post-operation stage, and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure5 extends AroundClosure {
    public OverlayFacadeImplClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        OverlayFacadeImpl.createOverlayWithManager((OverlayFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (String) state[3],
                (Long) state[4], (Long) state[5], (JoinPoint) state[6]);
        return null;
    }
}
