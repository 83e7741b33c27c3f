/*
 * AspectJ around-advice closure that runs updateRankingEntry_aroundBody68 with one
 * ServerGroupOperationRanking argument when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure69 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure69(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from proceed's args[0], while the ranking entry and JoinPoint come
        // from captured state[1] and state[2]; null is returned as run's Object result.
        ServerGroupServiceImpl.updateRankingEntry_aroundBody68((ServerGroupServiceImpl) args[0], (ServerGroupOperationRanking) state[1], (JoinPoint) state[2]);
        return null;
    }
}
