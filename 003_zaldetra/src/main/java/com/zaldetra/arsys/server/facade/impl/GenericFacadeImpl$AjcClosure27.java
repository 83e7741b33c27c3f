package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure27 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots run facade, context, string, list, boxed int, builder, join point; the int is
        // unboxed with Conversions.intValue and the rest are cast.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody26((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], Conversions.intValue(state[4]), (StringBuilder) state[5], (JoinPoint) state[6]);
    }
}
