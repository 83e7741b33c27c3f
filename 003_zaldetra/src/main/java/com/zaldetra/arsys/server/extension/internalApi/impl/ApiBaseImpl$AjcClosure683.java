/*
 * Replays an intercepted onProcessTimerJobAdded call: run takes the instance at state[0] and the
 * JoinPoint at state[1] and invokes onProcessTimerJobAdded_aroundBody682, then returns null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure683 extends AroundClosure {

    public ApiBaseImpl$AjcClosure683(Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        ApiBaseImpl.onProcessTimerJobAdded_aroundBody682((ApiBaseImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
