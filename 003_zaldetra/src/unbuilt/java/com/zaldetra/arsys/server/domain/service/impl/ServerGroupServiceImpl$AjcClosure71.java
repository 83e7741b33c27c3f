/*
 * Runs the body of updateRankingEntry for an AspectJ around advice, passing the instance, the
 * ranking entry and the join point from the captured state array. The call has no result, so run
 * returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure71 extends AroundClosure
{
    public ServerGroupServiceImpl$AjcClosure71(Object[] args)
    {
        super(args);
    }
    
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        
        // State index 0 holds the service instance, index 1 the ServerGroupOperationRanking, and
        // index 2 the JoinPoint.
        ServerGroupServiceImpl.updateRankingEntry_aroundBody70(
            (ServerGroupServiceImpl)state[0],
            (ServerGroupOperationRanking)state[1],
            (JoinPoint)state[2]);
        
        return null;
    }
}
