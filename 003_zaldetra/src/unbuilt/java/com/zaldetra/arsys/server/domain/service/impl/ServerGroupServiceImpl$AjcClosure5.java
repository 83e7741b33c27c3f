/*
 * AspectJ around-advice closure that hands back getControllingServerName_aroundBody4's result for
 * one OperationType argument when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServerGroupServiceImpl$AjcClosure5 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The receiver, OperationType and JoinPoint are read from captured state[0], state[1] and
        // state[2]; the arguments proceed passes to run are ignored.
        return ServerGroupServiceImpl.getControllingServerName_aroundBody4((ServerGroupServiceImpl) state[0], (OperationType) state[1], (JoinPoint) state[2]);
    }
}
