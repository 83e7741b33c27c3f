package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure43  extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The facade comes from the array passed to run; the other twelve values come from state,
        // with ints at 3, 4, 5 and 8 unboxed by Conversions.intValue.
        return GenericFacadeImpl.executeSQLForActiveLink_aroundBody42((GenericFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), 
              (LinkedHashMap) state[6], 
              (LinkedHashMap) state[7], Conversions.intValue(state[8]), (Value) state[9], (StringBuilder) state[10], (Value) state[11], (JoinPoint) state[12]);
    }
}
