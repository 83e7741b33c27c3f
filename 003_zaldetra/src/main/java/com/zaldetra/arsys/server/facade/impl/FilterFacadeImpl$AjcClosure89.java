/*
 * Lets around advice proceed into getFiltersFromDef_aroundBody88, rebuilding target, context, byte
 * array, list, int, boolean and join point from stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure89 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The byte array is passed by reference as stored, and Conversions turns the boxed slots 4
        // and 5 back into primitives.
        return FilterFacadeImpl.getFiltersFromDef_aroundBody88((FilterFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
