/*
 * Around advice calls run to continue into getFilterLocators_aroundBody58, passing the target,
 * context, string, long, property map and join point kept in the state array at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure59 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts must match the slot order exactly; a state array in another order fails here
        // with ClassCastException.
        return FilterFacadeImpl.getFilterLocators_aroundBody58((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
