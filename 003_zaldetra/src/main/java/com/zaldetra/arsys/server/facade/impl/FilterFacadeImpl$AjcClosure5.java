/*
 * Wraps one createFilter call so that around advice can execute it later. The call is replayed
 * from the receiver and arguments held in the closure's state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure5 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure5(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		FilterFacadeImpl.createFilter_aroundBody4((FilterFacadeImpl) state[0], (CallContext) state[1], (Filter) state[2],
                (String) state[3], (String) state[4], (JoinPoint) state[5]);

		// The void body has no result, so run hands null back to the proceed chain.
		return null;
    }
}
