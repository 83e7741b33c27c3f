/*
 * AspectJ around-advice closure that hands back getCoordinatorBrokerURL_aroundBody26's result when
 * the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure27 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure27(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint come from captured state[0] and state[1]; the arguments
        // proceed passes to run are not read.
        return ServerGroupServiceImpl.getCoordinatorBrokerURL_aroundBody26((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]);
    }
}
