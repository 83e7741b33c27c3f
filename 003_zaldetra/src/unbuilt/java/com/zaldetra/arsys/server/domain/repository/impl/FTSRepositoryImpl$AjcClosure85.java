/*
 * AspectJ around-closure that calls updateFtsScanTime_aroundBody84 on the repository from args[0].
 * The string and join point come from state, and state[2] and state[3] are unboxed to int. It
 * returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure85 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.updateFtsScanTime_aroundBody84((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
