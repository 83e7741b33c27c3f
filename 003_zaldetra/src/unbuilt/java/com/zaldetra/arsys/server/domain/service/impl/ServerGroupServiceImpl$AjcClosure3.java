/*
 * AspectJ around-advice closure that runs doInitializationInTransaction_aroundBody2 when the
 * advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure3 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint come from captured state rather than from run's args, so
        // proceed cannot swap the target; null fills the return.
        ServerGroupServiceImpl.doInitializationInTransaction_aroundBody2((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
