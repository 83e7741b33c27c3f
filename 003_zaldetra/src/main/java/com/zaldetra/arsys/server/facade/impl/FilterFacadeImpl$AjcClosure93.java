/*
 * Continues a getFiltersFromDef call from around advice into getFiltersFromDef_aroundBody92,
 * unpacking seven stored values in slot order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure93 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Each cast assumes the slot order target, context, byte array, list, int, boolean, join
        // point; the body's result is returned unchanged.
        return FilterFacadeImpl.getFiltersFromDef_aroundBody92((FilterFacadeImpl) state[0], (CallContext) state[1], (byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
