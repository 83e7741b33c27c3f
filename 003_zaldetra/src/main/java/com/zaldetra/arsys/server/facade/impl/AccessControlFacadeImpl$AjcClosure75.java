/*
 * Holds a pending deleteGroup call so around advice can proceed into the original body later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure75 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure75(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Every value is read from state in parameter order and run's args are ignored; null
        // stands for the void result.
        AccessControlFacadeImpl.deleteGroup_aroundBody74((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
        return null;
    }
}
