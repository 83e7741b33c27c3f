/*
 * AspectJ around-closure that calls deleteFTSPendingBySchemaId_aroundBody74 with the repository,
 * the int unboxed from state[1], the string and the join point, all read from state. It returns
 * null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$AjcClosure75 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPendingBySchemaId_aroundBody74((FTSRepositoryImpl) state[0], Conversions.intValue(state[1]), (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
