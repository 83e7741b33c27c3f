/*
 * Wraps a setImage call in an around closure; run takes the receiver, context, image object,
 * ImageSetCriteria, two strings and join point from its state and calls setImage_aroundBody40.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure41 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure41(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        ImageFacadeImpl.setImage_aroundBody40((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (ImageSetCriteria)state[3], (String)state[4], (String)state[5], (JoinPoint)state[6]);
        // The body returns nothing, so null satisfies run's Object return type.
        return null;
    }
}
