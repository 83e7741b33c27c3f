/*
 * AspectJ around-closure that calls deleteFTSPendingInBulk_aroundBody82 with the repository, the
 * raw List and the join point all read from state. It ignores run's arguments and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure83 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure83(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPendingInBulk_aroundBody82((FTSRepositoryImpl) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
