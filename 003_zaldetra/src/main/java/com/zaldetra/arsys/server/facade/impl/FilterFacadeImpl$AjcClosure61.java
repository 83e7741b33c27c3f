/*
 * Forwards a proceed from around advice to getFilterLocators_aroundBody60, rebuilding its six
 * arguments from the state array handed to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure61 extends AroundClosure {
    public FilterFacadeImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument array is not read; every value, including the target in slot 0, comes
        // from stored state, and slot 3 is unboxed to long.
        return FilterFacadeImpl.getFilterLocators_aroundBody60((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
