/*
 * Routes a proceed from around advice into getFilters_aroundBody66, taking all six arguments,
 * target included, from the state array given to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure67 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body's return value is handed back unchanged as the result of run.
        return FilterFacadeImpl.getFilters_aroundBody66((FilterFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (FilterGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
