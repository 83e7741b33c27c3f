/*
 * Continues a getFilters call from around advice into getFilters_aroundBody62 with the context,
 * long, list and criteria captured in the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure63 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target comes from args[0] of run, not state[0], so whoever calls run chooses the
        // instance; the other five values come from state.
        return FilterFacadeImpl.getFilters_aroundBody62((FilterFacadeImpl) args[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (FilterGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
