/*
 * AspectJ around-advice closure that runs updateUpgradeStatus_aroundBody42 with one String
 * argument when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure43 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure43(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver, String and JoinPoint all come from captured state, so run's args play no
        // part; null is returned as the Object result.
        ServerGroupServiceImpl.updateUpgradeStatus_aroundBody42((ServerGroupServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
