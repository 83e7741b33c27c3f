/*
 * AspectJ around-closure that calls getFtsScanTime_aroundBody90 with the repository, string, an
 * int unboxed from state[2] and the join point, all from state. The int result is boxed.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure91 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(FTSRepositoryImpl.getFtsScanTime_aroundBody90((FTSRepositoryImpl) state[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
