package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure3 extends AroundClosure {

    public GenericFacadeImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The int in state[3] is stored boxed and unboxed by Conversions.intValue; the Value sits
        // at slot 4 and the join point at slot 5.
        return GenericFacadeImpl.executeSQL_aroundBody2((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (Value) state[4], (JoinPoint) state[5]);
    }
}
