package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure29 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only this.state is read; the List is cast without its element type, so a list holding
        // other types passes the cast here.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody28((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (List) state[3], Conversions.intValue(state[4]), (StringBuilder) state[5], (JoinPoint) state[6]);
    }
}
