/*
 * AspectJ around-advice closure that runs processOperatingMode_aroundBody44 with two int arguments
 * when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure45 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure45(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The two ints held boxed in state[1] and state[2] are unboxed with Conversions.intValue;
        // the receiver comes from proceed's args[0]; null fills the return.
        ServerGroupServiceImpl.processOperatingMode_aroundBody44((ServerGroupServiceImpl) args[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
