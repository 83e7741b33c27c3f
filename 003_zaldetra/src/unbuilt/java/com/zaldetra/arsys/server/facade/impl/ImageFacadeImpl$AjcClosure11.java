/*
 * Wraps a getImage call that takes a MetadataDefLocator in an around closure, keeping the receiver
 * and every argument in the array given to the constructor, and returns getImage_aroundBody10's
 * result when run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure11 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Every value, the receiver included, is read from the kept state, so the args passed to
        // run are not used; the slot order must match the constructor array.
        return ImageFacadeImpl.getImage_aroundBody10((ImageFacadeImpl)state[0], (CallContext)state[1], (MetadataDefLocator)state[2], (ImageGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
