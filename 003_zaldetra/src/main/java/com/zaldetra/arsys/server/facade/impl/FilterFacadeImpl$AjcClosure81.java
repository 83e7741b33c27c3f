/*
 * Lets around advice proceed into getFiltersByLocators_aroundBody80, rebuilding all six arguments,
 * target included, from the state array passed to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure81 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure81(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is stored boxed and unboxed here to long; the list and criteria references are
        // passed through as they are.
        return FilterFacadeImpl.getFiltersByLocators_aroundBody80((FilterFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (FilterGetMultiCriteria) state[4], (JoinPoint) state[5]);
    }
}
