/*
 * Lets around advice resume one deleteFilter call later. It replays every argument stored in the
 * state array and invokes deleteFilter_aroundBody28.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure29 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure29(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The order of the casts has to match the array layout given to the constructor, since
		// each slot is read by a fixed index.
		FilterFacadeImpl.deleteFilter_aroundBody28((FilterFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
                (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);

		return null;
    }
}
