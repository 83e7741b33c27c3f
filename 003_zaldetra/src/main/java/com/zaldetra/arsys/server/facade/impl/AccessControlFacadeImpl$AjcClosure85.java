/*
 * Wraps a getGroupIdByName call so around advice can proceed into the original body and receive
 * its int result as an object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure85 extends AroundClosure {
    public AccessControlFacadeImpl$AjcClosure85(final Object[] state) {
        super(state);
    }
    
    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // The receiver, context, name and join point come from state slots 0 to 3; the int result
        // is boxed via Conversions.intObject.
        return Conversions.intObject(AccessControlFacadeImpl.getGroupIdByName_aroundBody84((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
    }
}
