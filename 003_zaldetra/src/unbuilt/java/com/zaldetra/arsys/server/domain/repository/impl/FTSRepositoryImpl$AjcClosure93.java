/*
 * AspectJ around-closure that calls deleteFtsScanTime_aroundBody92 on the repository from args[0].
 * The string comes from state, state[2] is unboxed to int, and the join point also comes from
 * state. It returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure93 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFtsScanTime_aroundBody92((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
