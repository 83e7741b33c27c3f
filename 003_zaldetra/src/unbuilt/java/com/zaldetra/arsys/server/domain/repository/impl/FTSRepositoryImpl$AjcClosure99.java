/*
 * AspectJ around-closure that calls getAllServerNames_aroundBody98 with the repository in state[0]
 * and the join point in state[1]. It ignores run's arguments and returns the result unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure99 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure99(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FTSRepositoryImpl.getAllServerNames_aroundBody98((FTSRepositoryImpl) state[0], (JoinPoint) state[1]);
    }
}
