/*
 * AspectJ around-closure that calls deleteFtsScanTime_aroundBody94 with the repository, string, an
 * int unboxed from state[2] and the join point, all read from state. It returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure95 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFtsScanTime_aroundBody94((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
