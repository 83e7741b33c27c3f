/*
 * Wraps a getGroupNameById call so around advice can proceed into the original body later.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure97 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure97(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // state[2] is unboxed to the int id; the body's result object is returned without
        // conversion.
        return AccessControlFacadeImpl.getGroupNameById_aroundBody96((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
