/*
 * AspectJ around-closure that calls updateServerName_aroundBody66 with the repository, two strings
 * and the join point all taken from captured state. It ignores run's arguments and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FTSRepositoryImpl$AjcClosure67 extends AroundClosure {
    public FTSRepositoryImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.updateServerName_aroundBody66((FTSRepositoryImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
