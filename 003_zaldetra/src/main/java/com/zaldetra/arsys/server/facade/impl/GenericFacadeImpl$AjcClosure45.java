package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure45  extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots follow the body's order: Values at 9 and 11 around the builder at 10, maps at 6
        // and 7, and the join point last at 12.
        return GenericFacadeImpl.executeSQLForActiveLink_aroundBody44((GenericFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), 
              (LinkedHashMap) state[6], 
              (LinkedHashMap) state[7], Conversions.intValue(state[8]), (Value) state[9], (StringBuilder) state[10], (Value) state[11], (JoinPoint) state[12]);
    }
}
