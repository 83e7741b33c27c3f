/*
 * AspectJ around-advice closure that runs zdtUpgradeMaxWaitHour_aroundBody50 and returns its int
 * result boxed as an Object.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure51 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure51(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint come from captured state, not run's args; the int result is
        // boxed with Conversions.intObject for the Object return.
        return Conversions.intObject(ServerGroupServiceImpl.zdtUpgradeMaxWaitHour_aroundBody50((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]));
    }
}
