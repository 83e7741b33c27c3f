/*
 * Replays an intercepted setEventStatisticsFacade call: run casts state[0] to ApiBaseImpl and
 * state[1] to EventStatisticsFacade and calls setEventStatisticsFacade_aroundBody714.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.server.facade.EventStatisticsFacade;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure715 extends AroundClosure {

    public ApiBaseImpl$AjcClosure715(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.setEventStatisticsFacade_aroundBody714((ApiBaseImpl) state[0], (EventStatisticsFacade) state[1],
                (JoinPoint) state[2]);
        // The void body leaves no result, so null goes back to the advice.
        return null;
    }
}
