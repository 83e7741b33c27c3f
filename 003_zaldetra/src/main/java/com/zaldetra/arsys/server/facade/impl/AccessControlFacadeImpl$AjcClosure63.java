/*
 * Lets around advice proceed into the createGroup body while choosing the target object through
 * run's first argument.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure63 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure63(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // state[0] is not read; the context and group come from state slots 1 and 2, and null
        // replaces the void result.
        AccessControlFacadeImpl.createGroup_aroundBody62((AccessControlFacadeImpl)args[0], (CallContext)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
