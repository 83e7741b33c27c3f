package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure25 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The StringBuilder is passed on as the same object, so any text the body appends to it is
        // visible to whoever else holds that builder.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody24((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], Conversions.intValue(state[4]), (StringBuilder) state[5], (JoinPoint) state[6]);
    }
}
