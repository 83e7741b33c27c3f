/*
 * AspectJ around-advice closure that runs applyDbBasedServerLicenseIfNeeded_aroundBody60 when the
 * advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure61 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure61(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from proceed's args[0], so a replaced target is used; the JoinPoint
        // comes from captured state[1]; null fills the return.
        ServerGroupServiceImpl.applyDbBasedServerLicenseIfNeeded_aroundBody60((ServerGroupServiceImpl) args[0], (JoinPoint) state[1]);
        return null;
    }
}
