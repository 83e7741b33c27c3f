/*
 * AspectJ around-advice closure that runs isBackupTaken_aroundBody38 with a CallContext and a
 * boolean, and returns its boolean result boxed.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure39 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure39(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // All inputs come from captured state; the boolean in state[2] is unboxed for the call,
        // and the primitive result is boxed because run returns Object.
        return Conversions.booleanObject(ServerGroupServiceImpl.isBackupTaken_aroundBody38((ServerGroupServiceImpl) state[0], (CallContext) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]));
    }
}
