/*
 * Wraps a setImage call in an around closure; run replays the seven values in its state into
 * setImage_aroundBody44 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure45 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure45(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver is state slot 0, not run's args, so the target is fixed at construction.
        ImageFacadeImpl.setImage_aroundBody44((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (ImageSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
