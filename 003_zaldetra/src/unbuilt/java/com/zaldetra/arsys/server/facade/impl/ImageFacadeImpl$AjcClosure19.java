/*
 * Wraps a createImage call in an around closure; run takes the receiver and all five arguments
 * from the kept state and calls createImage_aroundBody18.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure19 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure19(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        ImageFacadeImpl.createImage_aroundBody18((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
        // createImage_aroundBody18 has no result, so the closure returns null to satisfy run's
        // Object return type.
        return null;
    }
}
