/*
 * AspectJ around-closure that calls deleteFTSPending_aroundBody68 on the repository from args[0].
 * The strings and join point come from state, and state[2] is unboxed to int. It returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure69 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPending_aroundBody68((FTSRepositoryImpl) args[0], (String) state[1], Conversions.intValue(state[2]), (String) state[3], (JoinPoint) state[4]);
        return null;
    }
}
