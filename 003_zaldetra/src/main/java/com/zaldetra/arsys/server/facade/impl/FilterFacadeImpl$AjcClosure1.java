/*
 * Holds one pending createFilter call so that around advice can run its body later, rebuilding the
 * arguments from the closure's stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Filter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure1 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The receiver is read from the args passed to run. The context, filter, two strings and
		// join point come from state slots 1 to 5.
		FilterFacadeImpl.createFilter_aroundBody0((FilterFacadeImpl) args[0], (CallContext) state[1], (Filter) state[2],
                (String) state[3], (String) state[4], (JoinPoint) state[5]);

		return null;
    }
}
