/*
 * Lets around advice proceed into getFilters_aroundBody74 using the target, context, Boolean,
 * long, list, criteria, property map and join point captured in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure75 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument array is not read; the call is fully determined by the stored state,
        // and the body's result is returned as is.
        return FilterFacadeImpl.getFilters_aroundBody74((FilterFacadeImpl) state[0], (CallContext) state[1], (Boolean) state[2], Conversions.longValue(state[3]), (List) state[4], (FilterGetMultiCriteria) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
