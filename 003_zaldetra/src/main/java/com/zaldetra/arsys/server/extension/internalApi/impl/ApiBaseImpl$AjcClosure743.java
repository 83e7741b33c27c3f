/*
 * Resumes ApiBaseImpl.setSupportFileFacade_aroundBody742 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.SupportFileFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure743 extends AroundClosure {

    public ApiBaseImpl$AjcClosure743(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setSupportFileFacade_aroundBody742((ApiBaseImpl) state[0], (SupportFileFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
