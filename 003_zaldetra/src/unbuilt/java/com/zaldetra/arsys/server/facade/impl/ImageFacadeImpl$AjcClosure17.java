/*
 * Wraps a createImage call in an around closure whose run calls createImage_aroundBody16 with the
 * kept image object, two strings and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure17 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure17(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The receiver is cast from run's args[0], the rest from state slots 1 to 5.
        ImageFacadeImpl.createImage_aroundBody16((ImageFacadeImpl)args[0], (CallContext)state[1], (ImageObject)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
        // The body returns nothing, but run must return Object, so null is handed back.
        return null;
    }
}
