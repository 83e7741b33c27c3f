/*
 * Lets around advice proceed into getAllFilterNames_aroundBody96, rebuilding target, context,
 * string, long, property map and join point from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure97 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure97(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only stored state is read; Conversions.longValue restores the primitive long from slot
        // 3.
        return FilterFacadeImpl.getAllFilterNames_aroundBody96((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
