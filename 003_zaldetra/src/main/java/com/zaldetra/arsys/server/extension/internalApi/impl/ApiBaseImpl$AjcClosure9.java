/*
 * Replays the saved target, context, locator, active link criteria and join point into
 * ApiBaseImpl.getActiveLink_aroundBody8 when AspectJ around advice proceeds, and returns its
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure9 extends AroundClosure {

    public ApiBaseImpl$AjcClosure9(Object[] args) {
        // Hands the captured array to AroundClosure, which keeps it as the state read by run.
        super(args);
    }

    public Object run(Object[] args) {
        // Each slot is cast in place, so a mismatched slot raises a ClassCastException.
        return ApiBaseImpl.getActiveLink_aroundBody8((ApiBaseImpl) state[0], (InternalCallContext) state[1], (MetadataDefLocator) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);    
    }
}
