/*
 * Holds one getFilter call keyed by a MetadataDefLocator instead of a name, so that around advice
 * can run it later. The fetched filter is returned.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure39 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure39(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// The target instance is taken from run's args. The context, locator and criteria are read
		// from state slots 1 to 3.
		return FilterFacadeImpl.getFilter_aroundBody38((FilterFacadeImpl) args[0], (CallContext) state[1], (MetadataDefLocator) state[2],
                (FilterGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
