/*
 * AspectJ around-advice closure that runs recoverScheduleJobs_aroundBody30 when the advice
 * proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure31 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure31(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint come from captured state rather than from run's args, so
        // proceed cannot swap the target; null fills the return.
        ServerGroupServiceImpl.recoverScheduleJobs_aroundBody30((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
