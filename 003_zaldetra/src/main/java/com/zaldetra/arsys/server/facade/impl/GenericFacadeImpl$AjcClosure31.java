package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure31 extends AroundClosure {

    
    public GenericFacadeImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Ints are stored boxed at slots 2, 6, 7 and 8 and unboxed with Conversions.intValue; the
        // two maps sit at 4 and 5, the builder at 9, the Value at 10 and the join point at 11.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody30((GenericFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), (String) state[3], (LinkedHashMap) state[4], (LinkedHashMap) state[5], Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.intValue(state[8]), (StringBuilder) state[9], (Value) state[10], (JoinPoint) state[11]);
    } 
}
