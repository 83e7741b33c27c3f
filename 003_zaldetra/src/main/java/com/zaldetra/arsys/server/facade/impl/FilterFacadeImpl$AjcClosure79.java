/*
 * Continues a getFiltersByLocators call from around advice into getFiltersByLocators_aroundBody78
 * with the context, long, list and criteria kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure79 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target instance is taken from args[0] of run, not from state[0], so the caller of
        // run decides which instance receives the call.
        return FilterFacadeImpl.getFiltersByLocators_aroundBody78((FilterFacadeImpl) args[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (FilterGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
