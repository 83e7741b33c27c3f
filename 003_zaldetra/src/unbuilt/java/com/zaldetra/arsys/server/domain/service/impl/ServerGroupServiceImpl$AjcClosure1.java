/*
 * AspectJ around-advice closure that runs doInitializationInTransaction_aroundBody0 when the
 * advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure1 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from the arguments proceed passes in (args[0]), and the JoinPoint
        // comes from captured state[1]; null fills run's Object return.
        ServerGroupServiceImpl.doInitializationInTransaction_aroundBody0((ServerGroupServiceImpl) args[0], (JoinPoint) state[1]);
        return null;
    }
}
