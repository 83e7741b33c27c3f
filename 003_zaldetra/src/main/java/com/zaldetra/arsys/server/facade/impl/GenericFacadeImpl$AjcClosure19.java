package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure19 extends AroundClosure {

    public GenericFacadeImpl$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Five slots are read: facade, context and string at 0 to 2, the boxed int at 3, unboxed
        // by Conversions.intValue, and the join point at 4.
        return GenericFacadeImpl.executeProcess_aroundBody18((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
    }
}
