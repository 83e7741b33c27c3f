/*
 * Resumes ApiBaseImpl.setViewFacade_aroundBody746 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.ViewFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure747 extends AroundClosure {

    public ApiBaseImpl$AjcClosure747(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setViewFacade_aroundBody746((ApiBaseImpl) state[0], (ViewFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
