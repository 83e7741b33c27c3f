/*
 * Resumes ApiBaseImpl.setFilterFacade_aroundBody756 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.FilterFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure757 extends AroundClosure {

    public ApiBaseImpl$AjcClosure757(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setFilterFacade_aroundBody756((ApiBaseImpl) state[0], (FilterFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
