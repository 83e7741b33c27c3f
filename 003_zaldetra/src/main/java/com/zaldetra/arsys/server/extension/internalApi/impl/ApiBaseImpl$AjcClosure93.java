/*
 * Replays the saved target, context, name, sorted set, delete options and join point into
 * ApiBaseImpl.deleteFields_aroundBody92 when AspectJ around advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure93 extends AroundClosure {

    public ApiBaseImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The set is passed as a raw SortedSet, and its ordering comes from whoever built it.
        ApiBaseImpl.deleteFields_aroundBody92((ApiBaseImpl) state[0], (InternalCallContext) state[1], (String) state[2], (SortedSet) state[3], (DeleteOptions) state[4], (JoinPoint) state[5]);
        // Returns null because the body method it calls is void.
        return null;
    }
}
