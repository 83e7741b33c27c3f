/*
 * AspectJ around-advice closure that hands back getRankingList_aroundBody66's result when the
 * advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure67 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure67(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // Both the receiver and the JoinPoint come from captured state, so the arguments proceed
        // passes to run are ignored.
        return ServerGroupServiceImpl.getRankingList_aroundBody66((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]);
    }
}
