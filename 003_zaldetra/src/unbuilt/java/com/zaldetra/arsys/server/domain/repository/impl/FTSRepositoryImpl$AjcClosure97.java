/*
 * AspectJ around-closure that calls getAllServerNames_aroundBody96 on the repository from args[0],
 * with only the join point from state. The result is passed back unchanged.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure97 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return FTSRepositoryImpl.getAllServerNames_aroundBody96((FTSRepositoryImpl) args[0], (JoinPoint) state[1]);
    }
}
