/*
 * Holds one deferred deleteFilter call for around advice. It rebuilds the context, the name
 * string, the delete options and two further strings from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure21 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure21(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The instance that runs the body comes from run's args rather than from state. Slots 1 to
		// 6 still supply the remaining arguments.
		FilterFacadeImpl.deleteFilter_aroundBody20((FilterFacadeImpl) args[0], (CallContext) state[1], (String) state[2],
                (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);

		return null;
    }
}
