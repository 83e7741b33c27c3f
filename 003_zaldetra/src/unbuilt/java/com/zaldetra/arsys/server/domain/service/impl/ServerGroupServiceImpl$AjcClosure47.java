/*
 * AspectJ around-advice closure that runs processOperatingMode_aroundBody46 with two int arguments
 * when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure47 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure47(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and both boxed ints come from captured state, and the ints are unboxed with
        // Conversions.intValue; run's args are unused, and null fills the return.
        ServerGroupServiceImpl.processOperatingMode_aroundBody46((ServerGroupServiceImpl) state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
