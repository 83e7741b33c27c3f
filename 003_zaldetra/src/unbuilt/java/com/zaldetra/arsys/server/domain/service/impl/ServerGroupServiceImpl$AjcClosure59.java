/*
 * AspectJ around-advice closure that runs isSGUpgraded_aroundBody58 and returns its boolean result
 * boxed as an Object.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure59 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure59(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint come from captured state, not run's args;
        // Conversions.booleanObject boxes the primitive result.
        return Conversions.booleanObject(ServerGroupServiceImpl.isSGUpgraded_aroundBody58((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]));
    }
}
