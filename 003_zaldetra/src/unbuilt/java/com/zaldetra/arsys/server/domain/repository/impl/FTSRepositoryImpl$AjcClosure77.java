/*
 * AspectJ around-closure that calls deleteFTSPendingByEntryId_aroundBody76 on the repository from
 * args[0], with two strings and the join point from state. It returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure77 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure77(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.deleteFTSPendingByEntryId_aroundBody76((FTSRepositoryImpl) args[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
