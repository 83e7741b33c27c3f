package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure37 extends AroundClosure {
    
    public GenericFacadeImpl$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 4 and 5 hold the Lists, cast without element types; the ints at 2, 6, 7 and 8 are
        // unboxed with Conversions.intValue.
        return GenericFacadeImpl.executeProcessForActiveLink_aroundBody36((GenericFacadeImpl) state[0], (CallContext) state[1], Conversions.intValue(state[2]), (String) state[3], (List) state[4], (List) state[5], Conversions.intValue(state[6]), Conversions.intValue(state[7]), Conversions.intValue(state[8]), (StringBuilder) state[9], (Value) state[10], (JoinPoint) state[11]);
    }
}
