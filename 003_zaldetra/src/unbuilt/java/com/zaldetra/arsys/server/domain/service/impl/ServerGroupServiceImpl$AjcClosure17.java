/*
 * AspectJ around-advice closure that runs removeAllUserLicensesForServer_aroundBody16 with one
 * String argument when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure17 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure17(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver, String and JoinPoint all come from captured state, so arguments given to
        // run are ignored; null fills the Object return.
        ServerGroupServiceImpl.removeAllUserLicensesForServer_aroundBody16((ServerGroupServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
