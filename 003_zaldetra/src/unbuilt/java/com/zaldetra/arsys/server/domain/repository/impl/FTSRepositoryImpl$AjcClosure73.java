/*
 * AspectJ around-closure that calls deleteFTSPendingBySchemaId_aroundBody72 on the repository from
 * args[0]. The int comes from state[1] and is unboxed; the string and join point also come from
 * state. It returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure73 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPendingBySchemaId_aroundBody72((FTSRepositoryImpl) args[0], Conversions.intValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
