/*
 * Created by convertOverlayWithPostOps and handed to the PostTransactionalOpsHandler; run forwards
 * the captured facade, context, both locators, label, conversion type and join point to
 * convertOverlayWithManager and returns its result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OverlayFacadeImplClosure15 extends AroundClosure {
    public OverlayFacadeImplClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return OverlayFacadeImpl.convertOverlayWithManager((OverlayFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (MetadataDefLocator) state[3], (String) state[4],
                (OverlayConversionType) state[5], (JoinPoint) state[6]);
    }
}
