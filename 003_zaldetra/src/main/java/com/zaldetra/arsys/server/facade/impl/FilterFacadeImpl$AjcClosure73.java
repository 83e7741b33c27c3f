/*
 * Forwards a proceed from around advice to getFilters_aroundBody72, rebuilding its eight
 * arguments, target included, from the state array stored at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure73 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is cast to Boolean and passed boxed, while slot 3 goes through
        // Conversions.longValue because the body takes a primitive long.
        return FilterFacadeImpl.getFilters_aroundBody72((FilterFacadeImpl) state[0], (CallContext) state[1], (Boolean) state[2], Conversions.longValue(state[3]), (List) state[4], (FilterGetMultiCriteria) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
