/*
 * AspectJ around-advice closure that runs isBackupTaken_aroundBody36 with a CallContext and a
 * boolean, and returns its boolean result boxed.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ServerGroupServiceImpl$AjcClosure37 extends AroundClosure {
    public ServerGroupServiceImpl$AjcClosure37(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // The boolean in state[2] is unboxed with Conversions.booleanValue for the call, and the
        // result is boxed with booleanObject; the receiver comes from args[0].
        return Conversions.booleanObject(ServerGroupServiceImpl.isBackupTaken_aroundBody36((ServerGroupServiceImpl) args[0], (CallContext) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]));
    }
}
