/*
 * AspectJ around-closure that calls updateServerName_aroundBody64 on the repository from args[0],
 * with two strings and the join point from state. It returns null because nothing comes back.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure65 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.updateServerName_aroundBody64((FTSRepositoryImpl) args[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
