/*
 * AspectJ around-advice closure that runs zdtUpgradeMaxWaitHour_aroundBody48 and returns its int
 * result boxed as an Object.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure49 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure49(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from proceed's args[0]; the primitive int result is boxed with
        // Conversions.intObject because run must return Object.
        return Conversions.intObject(ServerGroupServiceImpl.zdtUpgradeMaxWaitHour_aroundBody48((ServerGroupServiceImpl) args[0], (JoinPoint) state[1]));
    }
}
