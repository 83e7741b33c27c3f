/*
 * AspectJ around-closure that calls getFtsScanTime_aroundBody88 on the repository from args[0],
 * with the string, an int unboxed from state[2] and the join point. The int result is boxed with
 * Conversions.intObject.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure89 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(FTSRepositoryImpl.getFtsScanTime_aroundBody88((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
