/*
 * Resumes ApiBaseImpl.setImageFacade_aroundBody748 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ImageFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure749 extends AroundClosure {

    public ApiBaseImpl$AjcClosure749(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setImageFacade_aroundBody748((ApiBaseImpl) state[0], (ImageFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
