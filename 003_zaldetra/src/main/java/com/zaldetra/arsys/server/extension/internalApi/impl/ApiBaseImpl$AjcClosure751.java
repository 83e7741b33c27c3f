/*
 * Resumes ApiBaseImpl.setGenericFacade_aroundBody750 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.GenericFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure751 extends AroundClosure {

    public ApiBaseImpl$AjcClosure751(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setGenericFacade_aroundBody750((ApiBaseImpl) state[0], (GenericFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
