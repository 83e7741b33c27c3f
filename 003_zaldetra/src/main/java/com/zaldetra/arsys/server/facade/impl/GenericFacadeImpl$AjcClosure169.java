package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure169 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure169(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = this.state;
        // state[3] holds the flag boxed as an Object, so Conversions.booleanValue unboxes it to
        // the primitive boolean the body expects.
        GenericFacadeImpl.setServerExtensionState_aroundBody168((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
        // run must return an Object and the body has none, so null is returned once it completes.
        return null;
    }
}
