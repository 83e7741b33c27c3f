package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure33 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot layout matches the body's parameters: the int at 2 precedes the string at 3, so
        // swapping them would fail the String cast with ClassCastException.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody32((GenericFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), (String) state[3], (LinkedHashMap) state[4], (LinkedHashMap) state[5], Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.intValue(state[8]), (StringBuilder) state[9], (Value) state[10], (JoinPoint) state[11]);
    }
}
