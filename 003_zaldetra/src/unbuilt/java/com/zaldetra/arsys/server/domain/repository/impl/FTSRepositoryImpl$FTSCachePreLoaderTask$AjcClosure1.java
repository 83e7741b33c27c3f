/*
 * AspectJ around-closure for the nested FTSCachePreLoaderTask. It calls
 * preLoadFTSCache_aroundBody0 on the task instance in state[0], with the string in state[1], a
 * boolean unboxed from state[2] and the join point. It ignores run's arguments and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FTSRepositoryImpl$FTSCachePreLoaderTask$AjcClosure1 extends AroundClosure {
    public FTSRepositoryImpl$FTSCachePreLoaderTask$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSRepositoryImpl.FTSCachePreLoaderTask.preLoadFTSCache_aroundBody0((FTSRepositoryImpl.FTSCachePreLoaderTask) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
