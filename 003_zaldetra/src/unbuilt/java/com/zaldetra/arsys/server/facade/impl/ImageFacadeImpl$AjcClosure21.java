/*
 * Wraps a createImage call in an around closure that, when run, calls createImage_aroundBody20
 * with the receiver, context, image object, two strings and join point held in its state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageFacadeImpl$AjcClosure21 extends AroundClosure
{

    public ImageFacadeImpl$AjcClosure21(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // All six values come from state slots 0 to 5; run's args are not read.
        ImageFacadeImpl.createImage_aroundBody20((ImageFacadeImpl)state[0], (CallContext)state[1], (ImageObject)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
        return null;
    }
}
