/*
 * Resumes ApiBaseImpl.setStatisticsFacade_aroundBody730 for AspectJ around advice, passing it the
 * target, the facade and the join point kept in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.StatisticsFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure731 extends AroundClosure {

    public ApiBaseImpl$AjcClosure731(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        ApiBaseImpl.setStatisticsFacade_aroundBody730((ApiBaseImpl) state[0], (StatisticsFacade) state[1], (JoinPoint) state[2]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
