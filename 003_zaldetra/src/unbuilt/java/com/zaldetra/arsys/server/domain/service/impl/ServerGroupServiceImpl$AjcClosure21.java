/*
 * AspectJ around-advice closure that runs refresh_aroundBody20 when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure21 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure21(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint both come from captured state, not from run's args; null is
        // returned because run must yield an Object.
        ServerGroupServiceImpl.refresh_aroundBody20((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
