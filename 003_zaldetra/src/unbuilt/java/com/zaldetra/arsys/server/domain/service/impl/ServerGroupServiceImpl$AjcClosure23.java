/*
 * AspectJ around-advice closure that runs refreshOnJoinMember_aroundBody22 when the advice
 * proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure23 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure23(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver comes from proceed's args[0], so a replaced target is honoured; the
        // JoinPoint comes from captured state[1]; null fills the return.
        ServerGroupServiceImpl.refreshOnJoinMember_aroundBody22((ServerGroupServiceImpl) args[0], (JoinPoint) state[1]);
        return null;
    }
}
