/*
 * Wraps one getFilter lookup by name for around advice. All five arguments, including the receiver
 * in slot 0, come from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure33 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure33(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The body's return value is handed straight back, so advice that proceeds receives the
		// fetched filter unchanged.
		return FilterFacadeImpl.getFilter_aroundBody32((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
                (FilterGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
