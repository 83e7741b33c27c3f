package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure23 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade comes from the array passed to run; the other six values come from stored
        // state, and the int in slot 4 is unboxed before the call.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody22((GenericFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (List) state[3], Conversions.intValue(state[4]), (StringBuilder) state[5], (JoinPoint) state[6]);
    }
}
