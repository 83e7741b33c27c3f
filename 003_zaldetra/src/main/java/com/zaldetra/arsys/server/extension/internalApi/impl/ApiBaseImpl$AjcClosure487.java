/*
 * Replays a captured createEntry call for one Entry through createEntry_aroundBody486 when AspectJ
 * around advice proceeds, and returns the body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure487 extends AroundClosure {
    public ApiBaseImpl$AjcClosure487(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the void closure that creates event statistics, this one passes a value back to
        // the advice.
        return ApiBaseImpl.createEntry_aroundBody486((ApiBaseImpl) state[0], (InternalCallContext) state[1], (Entry) state[2], (JoinPoint) state[3]);
    }
}
