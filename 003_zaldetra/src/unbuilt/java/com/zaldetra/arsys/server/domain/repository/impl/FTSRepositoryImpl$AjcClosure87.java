/*
 * AspectJ around-closure that calls updateFtsScanTime_aroundBody86 with everything, repository
 * included, read from state. state[2] and state[3] are unboxed to int, and the result is null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure87 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.updateFtsScanTime_aroundBody86((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
