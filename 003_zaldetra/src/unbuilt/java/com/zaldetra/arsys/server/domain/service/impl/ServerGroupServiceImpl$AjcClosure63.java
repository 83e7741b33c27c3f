/*
 * AspectJ around-advice closure that runs applyDbBasedServerLicenseIfNeeded_aroundBody62 when the
 * advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure63 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure63(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver and JoinPoint come only from captured state[0] and state[1]; run's args are
        // unused, and null fills the Object return.
        ServerGroupServiceImpl.applyDbBasedServerLicenseIfNeeded_aroundBody62((ServerGroupServiceImpl) state[0], (JoinPoint) state[1]);
        return null;
    }
}
