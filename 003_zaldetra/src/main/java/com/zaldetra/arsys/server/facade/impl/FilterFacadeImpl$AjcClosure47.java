/*
 * Defers one getFilterNames call until around advice proceeds. It rebuilds a string, a long and an
 * ObjectPropertyMap from state and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure47 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure47(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The receiver is read from run's args. Slot 3 holds the long in boxed form, and
		// Conversions.longValue unboxes it before the call.
		return FilterFacadeImpl.getFilterNames_aroundBody46((FilterFacadeImpl) args[0], (CallContext) state[1], (String) state[2],
                Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
