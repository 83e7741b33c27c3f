/*
 * Resumes ApiBaseImpl.setAlertFacade_aroundBody738 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.AlertFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure739 extends AroundClosure {

    public ApiBaseImpl$AjcClosure739(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setAlertFacade_aroundBody738((ApiBaseImpl) state[0], (AlertFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
