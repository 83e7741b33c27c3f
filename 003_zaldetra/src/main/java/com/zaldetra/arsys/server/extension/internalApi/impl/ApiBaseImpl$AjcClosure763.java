/*
 * Resumes ApiBaseImpl.setEscalationFacade_aroundBody762 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.EscalationFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure763 extends AroundClosure {

    public ApiBaseImpl$AjcClosure763(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setEscalationFacade_aroundBody762((ApiBaseImpl) state[0], (EscalationFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
