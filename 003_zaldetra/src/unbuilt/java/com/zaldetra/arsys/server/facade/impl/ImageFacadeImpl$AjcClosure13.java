/*
 * Wraps a locator-based getImage call in an around closure; run reads the receiver, context,
 * MetadataDefLocator, criteria and join point from the kept state and returns
 * getImage_aroundBody12's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure13 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure13(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 0 holds the receiver here, not run's args, so the target fixed at construction is
        // always the one called.
        return ImageFacadeImpl.getImage_aroundBody12((ImageFacadeImpl)state[0], (CallContext)state[1], (MetadataDefLocator)state[2], (ImageGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
