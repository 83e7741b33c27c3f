/*
 * Defers a single getFilterNames call until around advice proceeds. The receiver, context, string,
 * long, property map and join point are replayed from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FilterFacadeImpl$AjcClosure53 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure53(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The names result is returned untouched. Only slot 3 needs unboxing; every other slot is
		// a direct cast.
		return FilterFacadeImpl.getFilterNames_aroundBody52((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
                Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
    }
}
