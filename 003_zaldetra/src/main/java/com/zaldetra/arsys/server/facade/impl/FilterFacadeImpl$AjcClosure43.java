/*
 * Wraps one locator-based getFilter call for around advice. Each argument, the receiver included,
 * is cast from its fixed slot in the closure's state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FilterFacadeImpl$AjcClosure43 extends AroundClosure
{
    public FilterFacadeImpl$AjcClosure43(Object[] args)
    {
        super(args);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;

		// Slot 2 must hold a MetadataDefLocator; a name string stored there would fail the cast.
		return FilterFacadeImpl.getFilter_aroundBody42((FilterFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2],
                (FilterGetCriteria) state[3], (JoinPoint) state[4]);
    }
}
