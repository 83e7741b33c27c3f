/*
 * Routes a proceed from around advice into getAllFilterNames_aroundBody98, unpacking six stored
 * values in slot order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure99 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure99(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // A state array in another order fails here with ClassCastException; otherwise the body's
        // result is returned as the result of run.
        return FilterFacadeImpl.getAllFilterNames_aroundBody98((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
