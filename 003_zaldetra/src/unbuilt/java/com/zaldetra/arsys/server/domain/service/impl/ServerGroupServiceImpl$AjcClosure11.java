/*
 * AspectJ around-advice closure that hands back getLocalOperations_aroundBody10's result when the
 * advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure11 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver is read from proceed's args[0], so a substituted target is used; the
        // JoinPoint comes from captured state[1].
        return ServerGroupServiceImpl.getLocalOperations_aroundBody10((ServerGroupServiceImpl) args[0], (JoinPoint) state[1]);
    }
}
