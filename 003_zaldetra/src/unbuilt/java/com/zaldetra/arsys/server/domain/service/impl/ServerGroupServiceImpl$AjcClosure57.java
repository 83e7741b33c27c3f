/*
 * AspectJ around-advice closure that runs isSGUpgraded_aroundBody56 and returns its boolean result
 * boxed as an Object.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure57 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure57(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from proceed's args[0] and the JoinPoint from captured state[1];
        // Conversions.booleanObject boxes the primitive result.
        return Conversions.booleanObject(ServerGroupServiceImpl.isSGUpgraded_aroundBody56((ServerGroupServiceImpl) args[0], (JoinPoint) state[1]));
    }
}
