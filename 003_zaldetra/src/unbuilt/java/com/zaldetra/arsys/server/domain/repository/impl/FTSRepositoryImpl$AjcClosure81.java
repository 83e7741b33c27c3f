/*
 * AspectJ around-closure that calls deleteFTSPendingInBulk_aroundBody80 on the repository from
 * args[0], with the raw List and join point from state. It returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure81 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPendingInBulk_aroundBody80((FTSRepositoryImpl) args[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
