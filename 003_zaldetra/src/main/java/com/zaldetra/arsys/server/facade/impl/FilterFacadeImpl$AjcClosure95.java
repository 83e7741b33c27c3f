/*
 * Continues a getAllFilterNames call from around advice into getAllFilterNames_aroundBody94 with
 * the context, string, long and property map kept in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure95 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure95(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target is read from args[0] of run rather than state[0]; slot 3 is unboxed to long.
        return FilterFacadeImpl.getAllFilterNames_aroundBody94((FilterFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
