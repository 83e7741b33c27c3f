/*
 * AspectJ around-closure that calls deleteFTSPending_aroundBody70 with every value, repository
 * included, read from state. state[2] is unboxed to int, run's arguments are ignored, and the
 * result is null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure71 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPending_aroundBody70((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
