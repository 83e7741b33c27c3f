/*
 * Continues a getFilters call from around advice into getFilters_aroundBody70, which takes eight
 * values: target, context, Boolean, long, list, criteria, property map and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure71 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target comes from args[0] of run rather than state[0]; the Boolean in slot 2 stays
        // boxed, so a null passes through, while slot 3 is unboxed to long.
        return FilterFacadeImpl.getFilters_aroundBody70((FilterFacadeImpl) args[0], (CallContext) state[1], (Boolean) state[2], Conversions.longValue(state[3]), (List) state[4], (FilterGetMultiCriteria) state[5], (ObjectPropertyMap) state[6], (JoinPoint) state[7]);
    }
}
