/*
 * Defers one setFilter call until around advice proceeds. It rebuilds the seven body arguments
 * from the closure's state and returns no result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure11 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// Only the receiver is taken from run's args, so whoever calls run chooses which instance
		// runs the body. Slots 1 to 6 of state supply the rest.
		FilterFacadeImpl.setFilter_aroundBody10((FilterFacadeImpl) args[0], (CallContext) state[1], (Filter) state[2], (FilterSetCriteria) state[3],
                (String) state[4], (String) state[5], (JoinPoint) state[6]);

		return null;
    }
}
