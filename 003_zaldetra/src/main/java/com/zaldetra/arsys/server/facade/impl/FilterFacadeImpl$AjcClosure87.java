/*
 * Continues a getFiltersFromDef call from around advice into getFiltersFromDef_aroundBody86 with a
 * byte array, a list, an int and a boolean kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure87 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure87(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target comes from args[0] of run; slots 4 and 5 are unboxed to int and boolean by
        // Conversions.
        return FilterFacadeImpl.getFiltersFromDef_aroundBody86((FilterFacadeImpl) args[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
