/*
 * Resumes ApiBaseImpl.setEntryFacade_aroundBody734 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.EntryFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure735 extends AroundClosure {

    public ApiBaseImpl$AjcClosure735(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setEntryFacade_aroundBody734((ApiBaseImpl) state[0], (EntryFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
