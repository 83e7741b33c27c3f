/*
 * Continues a getFilters call from around advice into getFilters_aroundBody68, reading every
 * argument from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure69 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order is target, context, long, list, criteria, join point; Conversions.longValue
        // unboxes slot 2, and a slot of the wrong type fails with ClassCastException.
        return FilterFacadeImpl.getFilters_aroundBody68((FilterFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (FilterGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
