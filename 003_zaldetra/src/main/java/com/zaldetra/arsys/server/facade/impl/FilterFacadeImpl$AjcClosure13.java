/*
 * Wraps a single setFilter call for around advice. The receiver, context, filter, criteria, two
 * strings and join point are all replayed from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure13 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure13(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The slot order here fixes the parameter order of setFilter_aroundBody12, so the array
		// built for the constructor must follow the same layout.
		FilterFacadeImpl.setFilter_aroundBody12((FilterFacadeImpl) state[0], (CallContext) state[1], (Filter) state[2], (FilterSetCriteria) state[3],
                (String) state[4], (String) state[5], (JoinPoint) state[6]);

		return null;
    }
}
