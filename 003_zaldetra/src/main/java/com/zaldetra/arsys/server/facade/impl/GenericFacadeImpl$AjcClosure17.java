package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure17 extends AroundClosure {

    public GenericFacadeImpl$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The int argument sits boxed in state[3], so Conversions.intValue unboxes it before the
        // call; the join point comes last, at slot 4.
        return GenericFacadeImpl.executeProcess_aroundBody16((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }

}
