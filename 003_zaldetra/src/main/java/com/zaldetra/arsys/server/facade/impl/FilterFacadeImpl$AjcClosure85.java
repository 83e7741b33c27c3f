/*
 * Routes a proceed from around advice into getFiltersByLocators_aroundBody84, unpacking six stored
 * values in slot order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure85 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Casts follow the order target, context, long, list, criteria, join point; a state array
        // in another order fails with ClassCastException, and the body's result is returned
        // unchanged.
        return FilterFacadeImpl.getFiltersByLocators_aroundBody84((FilterFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (FilterGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
