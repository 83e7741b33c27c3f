/*
 * AspectJ around-advice closure that runs removeAllUserLicensesForServer_aroundBody14 with one
 * String argument when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure15 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from proceed's args[0], and the String and JoinPoint come from
        // captured state[1] and state[2]; null fills the Object return.
        ServerGroupServiceImpl.removeAllUserLicensesForServer_aroundBody14((ServerGroupServiceImpl) args[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
