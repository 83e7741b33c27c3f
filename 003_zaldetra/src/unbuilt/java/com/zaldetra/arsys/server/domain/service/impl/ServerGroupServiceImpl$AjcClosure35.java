/*
 * AspectJ around-advice closure that runs updateCache_aroundBody34 with one String argument when
 * the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure35 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure35(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver, String and JoinPoint all come from captured state[0..2]; run's args are
        // ignored, and null fills the Object return.
        ServerGroupServiceImpl.updateCache_aroundBody34((ServerGroupServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
